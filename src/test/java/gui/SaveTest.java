/*
 * Saves panels through the GUI and checks what the module process stored: the config line in
 * sounds.cfg and the sound files under sounds/ on its SD directory. save clicks Save later on the
 * event thread and polls the stored file until the expected text appears and no dialog is showing;
 * it then returns that panel's whole line. The tests cover a first save, and a resave that must
 * not rewrite an unchanged file. They also cover the message for an empty panel, deleting, a
 * three-file sequence, and breaks and a random range surviving a reload.
 */
package gui;

import static gui.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SaveTest {

    @BeforeAll
    static void startWithoutSounds() throws Exception {
        start();
    }

    static SoundPanel panelOfType(String type) throws Exception {
        SoundPanel p = newPanel();
        type(p, type);
        return p;
    }

    /** Clicks Save and waits until the module holds the panel's line and the box is closed. */
    static String save(SoundPanel p, String expected) throws Exception {
        // Clicked through invokeLater, since saving may show a modal connect box that would block
        // edt.
        click(p, "jsaveButton");
        waitFor("the saved line", () -> stored().contains(expected));
        // Waiting until no JDialog is showing ensures the save has ended before the line is read;
        // any other open dialog would hold this up until the timeout.
        waitFor("the connect box to close", () -> java.util.Arrays.stream(java.awt.Window.getWindows()).noneMatch(w -> w instanceof JDialog && w.isShowing()));
        for (String line : stored().split("\n")) {
            // Matches the panel's soundTag followed by ';', so HORN_1 does not also match HORN_10.
            if (line.startsWith("name:" + p.soundTag + ";")) {
                return line;
            }
        }
        // fail always throws, and its generic return type lets it stand as the return value.
        return fail("no line for " + p.soundTag);
    }

    @Test
    void savingStoresLineAndFileAndAnUnchangedFileIsNotSentAgain() throws Exception {
        SoundPanel p = panelOfType("Hupe");
        File f = wav("horn.wav", 1);
        open(p, f);
        String line = save(p, "name:HORN_1;");
        // The stored line must equal the line the panel writes for the current project name.
        assertEquals(edt(() -> p.getConfigLine(ac.soundProjectName)), line);
        Path onModule = sd.resolve("sounds/horn.wav");
        // Compared as decoded samples, because the header written on the module may differ.
        assertArrayEquals(pcm(f), pcm(onModule.toFile()));

        // The modification time shows whether the file is written again after a change to the
        // volume alone.
        long written = Files.getLastModifiedTime(onModule).toMillis();
        // The pause makes any rewrite show as a later time.
        Thread.sleep(50);
        edt(() -> {
            ((JSpinner) find(p, "jsVolume")).setValue(0.9f);
            return null;
        });
        // The expected prefix shows vol with two decimals, after the defaults for ref, min and
        // max.
        save(p, "name:HORN_1;location:CACHE;ref:1500;min:400;max:2500;vol:0.90;");
        assertEquals(written, Files.getLastModifiedTime(onModule).toMillis());
    }

    @Test
    void savingAnEmptyPanelSaysSoAndSendsNothing() throws Exception {
        SoundPanel p = newPanel();
        // Taken before the click, so any write at all would show as a difference.
        String before = stored();
        click(p, "jsaveButton");
        JDialog d = dialog();
        assertEquals("Kein Sound geladen.", ((JOptionPane) d.getContentPane().getComponent(0)).getMessage());
        edt(() -> {
            // Disposing closes the modal message, so the Save handler can return.
            d.dispose();
            return null;
        });
        assertEquals(before, stored());
    }

    @Test
    void deletingRemovesLineFileAndPanel() throws Exception {
        SoundPanel p = panelOfType("Fanfare");
        open(p, wav("fanfare.wav", 0.5));
        save(p, "name:FANFARE_1;");
        assertTrue(Files.exists(sd.resolve("sounds/fanfare.wav")));
        click(p, "jdeleteButton");
        waitFor("the panel to go", () -> !ac.soundEntries.contains(p));
        // The extra edt call lets the delete handler finish before the stored file and the window
        // are checked.
        edt(() -> null);
        assertFalse(stored().contains("FANFARE_1"));
        assertFalse(Files.exists(sd.resolve("sounds/fanfare.wav")));
        // The panel must also be gone from the module window's component tree.
        assertFalse(SwingUtilities.isDescendingFrom(p, ac.soundDevice.moduleWindowInfo.frame));
    }

    @Test
    void aSequenceSavesEveryStepWithNumberedFields() throws Exception {
        SoundPanel p = panelOfType("Soundsequenz");
        for (int i = 1; i <= 3; i++) {
            File f = wav("step" + i + ".wav", 0.1 * i);
            // Step 2 goes through the Open button and its file chooser and the others through
            // open, so both ways are covered.
            if (i == 2) {
                choose(p, f); // through the Open button
            } else {
                open(p, f);
            }
            edt(() -> { // as a drop moves on to the next step
                JSpinner step = find(p, "jsSeqNr");
                step.setValue((int) step.getValue() + 1);
                return null;
            });
        }
        String line = save(p, "name:SOUND_SEQUENCE_1;");
        // The first step has unnumbered fields, and suffixes 1 and 2 follow. data_size counts
        // bytes; for example, 0.1 s is 4410 samples, or 8820 bytes.
        assertTrue(line.contains(";data_size:8820;srcfile:" + tmp.resolve("src/step1.wav") + ";fileref:/sounds/step1.wav;"
                + "data_size1:17640;srcfile1:" + tmp.resolve("src/step2.wav") + ";fileref1:/sounds/step2.wav;"
                + "data_size2:26460;srcfile2:" + tmp.resolve("src/step3.wav") + ";fileref2:/sounds/step3.wav;"), line);
        for (int i = 1; i <= 3; i++) {
            assertArrayEquals(pcm(tmp.resolve("src/step" + i + ".wav").toFile()), pcm(sd.resolve("sounds/step" + i + ".wav").toFile()));
        }
    }

    @Test
    void breaksAndRandomRangeSurviveSaveAndReload() throws Exception {
        SoundPanel p = newPanel();
        open(p, wav("stage.wav", 2)); // opened as an engine sound, which takes no breaks
        type(p, "Fanfare Bühne");
        edt(() -> { // a click in the middle of the wave adds a break there
            DrawPane pane = p.wavePane;
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, pane.getWidth() / 2, 10, 1, false));
            return null;
        });
        click(p, "jbBreaks");
        JDialog breaks = dialog();
        edt(() -> {
            ((JSpinner) find(breaks, "jsPercent")).setValue(25.0);
            ((JButton) find(breaks, "jbAdd")).doClick();
            breaks.dispose();
            return null;
        });
        click(p, "jbRandom");
        JDialog random = dialog();
        edt(() -> {
            ((JSpinner) find(random, "jsFrom")).setValue(2);
            ((JSpinner) find(random, "jsTo")).setValue(5);
            ((JButton) find(random, "jbOk")).doClick();
            return null;
        });
        String line = save(p, "name:FANFARE_STAGE_1;");
        // The test expects the line to end with the breaks and the random range 2-5.
        assertTrue(line.endsWith(";breaks:1.000,0.500;random:2-5;"), line);

        SoundPanel reloaded = edt(() -> {
            SoundPanel r = new SoundPanel(line, null);
            // The reloaded panel is built from the saved line, and loadWaveData runs before its
            // breaks are read from the pane.
            r.loadWaveData();
            return r;
        });
        // Both breaks come back in the order they were set, 0.5 and then 0.25.
        assertEquals(2, reloaded.wavePane.getVerticals().size());
        assertEquals(0.5f, reloaded.wavePane.getVerticals().get(0), 0.001f);
        assertEquals(0.25f, reloaded.wavePane.getVerticals().get(1), 0.001f);
        assertEquals(line, edt(() -> reloaded.getConfigLine(ac.soundProjectName)));
        edt(() -> {
            ((JSpinner) find(reloaded, "jsVolume")).setValue(0.5f);
            return null;
        });
        // Moving the volume spinner may change only the vol field; the rest of the line must stay
        // as it was.
        assertEquals(line.replace(";vol:1.00;", ";vol:0.50;"), edt(() -> reloaded.getConfigLine(ac.soundProjectName)));
    }
}
