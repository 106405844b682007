/*
 * Checks that two stored sound lines passed to start, with their WAV files copied under sd's
 * sounds folder, become two SoundPanel entries inside the shown module window, with fields set
 * from each line and wave data drawn. The one-time setup builds everything, and both tests only
 * read the panels in the order the lines were given.
 */
package gui;

import static gui.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import types.ComboBoxEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {

    /**
     * Its path becomes the second line's srcfile, and it is deleted before start, so that path no
     * longer exists.
     */
    static File custom;

    @BeforeAll
    static void startWithTwoStoredSounds() throws Exception {
        // Files.copy fails if the target folder is missing, so the folder is created first.
        Files.createDirectories(sd.resolve("sounds"));
        Files.copy(wav("engine.wav", 0.5).toPath(), sd.resolve("sounds/engine.wav"));
        custom = wav("custom.wav", 1);
        Files.copy(custom.toPath(), sd.resolve("sounds/custom.wav"));
        custom.delete(); // the source is gone: loadWaveData downloads the file from the module
        // Neither srcfile exists locally, yet the second test expects both panels' audio to match
        // the copies under sounds, so the data can only come through fileref.
        start("name:ENGINE_SOUND_1;location:CACHE;ref:1800;min:500;max:3000;vol:0.80;swt:NULL;play_type:STANDARD;engine_states:0b;data_size:44100;srcfile:/nowhere/engine.wav;fileref:/sounds/engine.wav;",
                "name:CUSTOM_SOUND_1;location:CACHE;ref:1500;min:400;max:2500;vol:0.50;swt:02:03:F;play_type:LOOP BREAKS;engine_states:03;data_size:88200;srcfile:" + custom + ";fileref:/sounds/custom.wav;");
    }

    @Test
    void storedLinesBecomePanelsInTheWindow() throws Exception {
        // get(0) and get(1) rely on the entries keeping the order of the lines given to start.
        assertEquals(2, ac.soundEntries.size());
        SoundPanel engine = ac.soundEntries.get(0);
        SoundPanel sound = ac.soundEntries.get(1);
        assertTrue(SwingUtilities.isDescendingFrom(engine, ac.soundDevice.moduleWindowInfo.frame));
        assertTrue(ac.soundDevice.moduleWindowInfo.frame.isShowing());

        assertEquals(1, engine.getSelectedSoundType().key);
        assertEquals(500, ((JSpinner) find(engine, "jsMin")).getValue());
        assertEquals(1800, ((JSpinner) find(engine, "jsRef")).getValue());
        assertEquals(3000, ((JSpinner) find(engine, "jsMax")).getValue());
        // assertEquals compares boxed objects here, so the spinner must hold a Float equal to
        // 0.8f, and the spinners above must hold Integers; a Double or Long would fail.
        assertEquals(0.8f, ((JSpinner) find(engine, "jsVolume")).getValue());
        assertEquals("/sounds/engine.wav", ((JTextField) find(engine, "jtfName")).getText());
        // engine_states 0b: standard, load and brake
        assertTrue(((javax.swing.JCheckBox) find(engine, "jcbMotorStandard")).isSelected());
        assertTrue(((javax.swing.JCheckBox) find(engine, "jcbMotorLoad")).isSelected());
        // 0b is binary 1011, so bits 0, 1 and 3 are set and bit 2 is clear, which matches these
        // four boxes read in this order.
        assertFalse(((javax.swing.JCheckBox) find(engine, "jcbMotorVerzoegerung")).isSelected());
        assertTrue(((javax.swing.JCheckBox) find(engine, "jcbMotorBrake")).isSelected());

        assertEquals(16, sound.getSelectedSoundType().key);
        // swt:02:03:F supplies group 2, function 3 and, through F, the selected jtbFallend button;
        // play_type LOOP BREAKS selects jtbLoop.
        assertEquals(2, ((ComboBoxEntity) ((JComboBox) find(sound, "jcbFunctionGroup")).getSelectedItem()).value);
        assertEquals(3, ((ComboBoxEntity) ((JComboBox) find(sound, "jcbFunction")).getSelectedItem()).value);
        assertTrue(((javax.swing.JToggleButton) find(sound, "jtbFallend")).isSelected());
        assertTrue(((javax.swing.JToggleButton) find(sound, "jtbLoop")).isSelected());
        assertTrue(find(sound, "jpFlanken").isVisible());
        assertFalse(find(sound, "jpEngineSoundType").isVisible());
    }

    @Test
    void storedSoundsAreDrawnDownloadingAMissingFile() throws Exception {
        SoundPanel sound = ac.soundEntries.get(1);
        assertTrue(sound.waveDataDrawn());
        assertArrayEquals(pcm(sd.resolve("sounds/custom.wav").toFile()), sound.wavePane.audioData);
        // The fetched copy is expected under user.home, outside sd.
        assertTrue(new File(System.getProperty("user.home"), "Soundmodul/temp/custom.wav").exists());
        assertArrayEquals(pcm(sd.resolve("sounds/engine.wav").toFile()), ac.soundEntries.get(0).wavePane.audioData);
    }
}
