/*
 * Starts a module process from stubs/SoundModule.java on a free port, with a temporary SD
 * directory holding the given sounds.cfg. Then it launches the desktop application, pointed at
 * that process through system properties, and drives its GUI for the tests. Its static state (the
 * temporary paths, the ActionController and the process) is shared by every test in one JVM, and
 * start must run before any other helper. GUI work runs on the Swing event thread through edt,
 * which rethrows failures in the caller. It uses invokeLater instead where a modal dialog would
 * block, and waitFor polls a condition for up to twenty seconds.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Control.ActionController;
import desktopapplication1.DesktopApplication1;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.jdesktop.application.Application;

/** Starts the module stand-in and the program as its start joins them, and drives the GUI. */
final class ModuleFixture {

    static final Path tmp;
    static final Path sd; // the module's SD card
    static ActionController ac;
    static Process module;

    static {
        try {
            // This runs once, when the class loads. A failure becomes an IllegalStateException,
            // which Java reports as an ExceptionInInitializerError, and the class is then
            // unusable.
            tmp = Files.createTempDirectory("soundmodule");
            sd = Files.createDirectories(tmp.resolve("sd"));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Starts the stand-in on a free port holding these stored lines, then the program. */
    static void start(String... lines) throws Exception {
        // Any earlier sounds.cfg is overwritten, so each start begins with exactly these lines;
        // calling start with no arguments gives an empty file.
        Files.write(sd.resolve("sounds.cfg"), Arrays.asList(lines));
        int port;
        // Binding port 0 lets the operating system pick a free port. The socket is closed again at
        // once so the module process can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // Runs the module with the same JDK's java launcher in single-file source mode, passing
        // the port and the SD path. Stderr is merged into stdout so the one reader below sees
        // both.
        module = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SoundModule.java", "" + port, sd.toString())
                .redirectErrorStream(true).start();
        // Blocks until the module prints its first line, so the program does not try to connect
        // before the port accepts connections.
        new BufferedReader(new InputStreamReader(module.getInputStream())).readLine(); // listening
        // Ends the module process when the test JVM exits, even if no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(module::destroy));
        // Anything the program reads or writes under user.home then lands in the temporary
        // directory.
        System.setProperty("user.home", tmp.resolve("home").toString());
        System.setProperty("soundmodule.address", "localhost:" + port);
        System.setProperty("soundmodule.project", "/sounds/test.prj");
        // The three properties are set before launch so they are already in place when startup
        // runs.
        Application.launch(DesktopApplication1.class, new String[0]);
        edt(() -> null); // startup has run
        ac = ActionController.getInstance();
    }

    /**
     * Runs c on the event thread and waits for it. The result comes back through r, and any
     * exception comes back through e and is rethrown in the caller's thread. Calling this from the
     * event thread itself fails, because invokeAndWait does not allow that.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> e = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception ex) {
                e.set(ex);
            }
        });
        if (e.get() != null) {
            throw e.get();
        }
        return r.get();
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Uses one fixed deadline; once it has passed, the assertion fails the test with the
        // description. The condition is checked every 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    /**
     * Searches depth-first by component name and returns the first match in child order, or null.
     * Because the cast is unchecked, a wrong T only fails where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, String name) {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) {
                return (T) c;
            }
            if (c instanceof Container) {
                T t = find((Container) c, name);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Clicks "Neuer Sound" and returns the new, empty panel. */
    static SoundPanel newPanel() throws Exception {
        return edt(() -> {
            // The button is found by its name in the module window's content pane, and the new
            // panel is taken as the last entry of soundEntries.
            JButton b = find(ac.soundDevice.moduleWindowInfo.frame.getContentPane(), "jbNewSound");
            b.doClick();
            return ac.soundEntries.get(ac.soundEntries.size() - 1);
        });
    }

    /** Selects the sound type in the panel's type list. */
    static void type(SoundPanel p, String description) throws Exception {
        // Selects the catalogue entry for this description. SoundType does not override equals, so
        // the combo box matches the entry only because the list holds the same static instances.
        edt(() -> {
            ((javax.swing.JComboBox<?>) find(p, "jcbSoundType")).setSelectedItem(new types.SoundTypes(description).current);
            return null;
        });
    }

    /** Clicks a button of the panel later on the event thread, as a modal dialog may follow. */
    static void click(SoundPanel p, String name) {
        // Returns at once. A doClick run inside edt would block the test in the modal dialog's
        // loop until that dialog closed.
        SwingUtilities.invokeLater(() -> ((JButton) find(p, name)).doClick());
    }

    /** Waits for a showing dialog and returns it. */
    static JDialog dialog() throws Exception {
        AtomicReference<JDialog> d = new AtomicReference<>();
        // Keeps the last showing JDialog in Window.getWindows order, so when several are open it
        // need not be the newest.
        waitFor("a dialog", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    d.set((JDialog) w);
                }
            }
            return d.get() != null;
        });
        return d.get();
    }

    /** A 16-bit mono 44.1 kHz WAV of a rising and falling saw wave, the given seconds long. */
    static File wav(String name, double seconds) throws Exception {
        // Uses two bytes per sample; for example, 0.2 s gives 8820 samples, or 17640 bytes.
        byte[] pcm = new byte[(int) (44100 * seconds) * 2];
        for (int i = 0; i < pcm.length / 2; i++) {
            // i*97 climbs by 97 per sample and wraps at 20000, and the shift by 10000 puts it in
            // -10000..9999; for example, sample 1 is -9903.
            short s = (short) ((i * 97 % 20000) - 10000);
            // Writes little-endian, low byte first, to match the false bigEndian flag of fmt
            // below.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        // Source files go under tmp/src, and SaveTest compares those paths with the srcfile fields
        // of stored lines.
        File f = tmp.resolve("src").resolve(name).toFile();
        f.getParentFile().mkdirs();
        AudioFormat fmt = new AudioFormat(44100, 16, 1, true, false);
        // The length is given in sample frames, not bytes; AudioSystem writes the WAV header from
        // fmt.
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(pcm), fmt, pcm.length / 2), AudioFileFormat.Type.WAVE, f);
        return f;
    }

    /** Opens the file in the panel as a dropped file is opened. */
    static void open(SoundPanel p, File f) throws Exception {
        edt(() -> {
            // Runs on the event thread and returns only after the call has finished, unlike
            // choose, which must wait for the wave to be drawn.
            p.openConvertAndDrawSoundFile(f, f.getCanonicalPath());
            return null;
        });
    }

    static byte[] pcm(File f) throws Exception {
        // Only the decoded sample bytes are returned, so two files with different headers but
        // equal samples compare equal.
        return AudioSystem.getAudioInputStream(f).readAllBytes();
    }

    /** Picks the file in the file dialog of the panel's Open button. */
    static void choose(SoundPanel p, File f) throws Exception {
        click(p, "jbOpen");
        // The chooser is taken as the first child of the showing dialog's content pane.
        javax.swing.JFileChooser fc = (javax.swing.JFileChooser) dialog().getContentPane().getComponent(0);
        edt(() -> {
            // approveSelection closes the chooser's dialog, which ends the Open button's modal
            // wait so its handler can go on.
            fc.setSelectedFile(f);
            fc.approveSelection();
            return null;
        });
        waitFor("the wave", p::waveDataDrawn);
        edt(() -> null); // the button's handler has ended
    }

    static String stored() throws Exception {
        // Uses the platform charset; the whole file comes back as one string so tests can search
        // it or split it by line.
        return new String(Files.readAllBytes(sd.resolve("sounds.cfg")));
    }
}
