/*
 * Starts the Swing application: stores the main frame in the shared controller, connects, turns
 * the stored sound lines into panels, builds and shows the window, then starts the ping and loads
 * each panel's wave data. A failed connection shows an error, but the window still opens with
 * whatever panels were read.
 */
package desktopapplication1;

import Control.ActionController;

import gui.SoundPanel;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The program's start: connects to the sound module and shows its sounds, one SoundPanel a row.
 * Settings (system properties): soundmodule.address, the module's "host:port", and
 * soundmodule.project, the sound project's path on the module's SD card.
 */
public class DesktopApplication1 extends SingleFrameApplication {

    @Override
    protected void startup() {
        ActionController ac = ActionController.getInstance();
        ac.soundDevice.moduleWindowInfo.frame = getMainFrame();
        // The temp folder under the documents folder is created if missing; an existing one is
        // left as it is.
        new File(getDocPath(), "temp").mkdirs();
        ac.selectedSoundProject = System.getProperty("soundmodule.project", "/sounds/sounds.prj");
        ac.soundProjectName = new File(ac.selectedSoundProject).getName();
        String address = System.getProperty("soundmodule.address", "localhost:4711");
        try {
            ac.connect(address);
            ac.sendAsciiCmd("GET SOUNDS".getBytes(), 2000, true);
            // If GET SOUNDS timed out, the lines that did arrive still become panels.
            for (String line : ac.receivedData.split("\n")) {
                if (line.contains(":")) { //a stored line, not the closing OK
                    ac.soundEntries.add(new SoundPanel(line, null));
                }
            }
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, String.format("Das Soundmodul unter %s ist nicht erreichbar.", address), "Fehler", JOptionPane.ERROR_MESSAGE);
        }
        // Built only after the list is filled, since buildTableGui adds just the panels present at
        // that moment.
        ac.buildTableGui(ac.soundDevice, ActionController.BuildGuiType.VALUE_TABLE_EXISTING_WINDOW);
        getMainFrame().setPreferredSize(new Dimension(1950, 600)); //a row is 1900 wide
        show(getMainFrame());
        // The ping starts even without a connection, in which case every ping logs a failure.
        ac.enablePing();
        for (SoundPanel sp : ac.soundEntries) {
            // Wave data is loaded after the window is visible.
            sp.loadWaveData();
        }
    }

    /**
     * The program's documents folder under the user's home.
     */
    public static String getDocPath() {
        return System.getProperty("user.home") + File.separator + "Soundmodul";
    }

    public static void main(String[] args) {
        launch(DesktopApplication1.class, args);
    }
}
