/*
 * Exercises single rules on panels built straight from config lines, without saving. These cover
 * how a panel writes its config line and reads it back, how a bad field is skipped, and how engine
 * volume and pitch follow rpm. They also cover how interpolated samples wrap, how sound types and
 * free names are found by tag, the dictionary fallback, and how a module command returns its
 * answer or times out. The helper set drives a panel's controls as a user would.
 */
package gui;

import static gui.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import db.KDictionary;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import types.ComboBoxEntity;
import types.SoundTypes;

/** The rules the jobs rest on. */
class RulesTest {

    /**
     * These file fields end every test line; data_size 8 stands for four 16-bit samples.
     */
    static final String FILE = "data_size:8;srcfile:/pc/a.wav;fileref:/sounds/a.wav;";

    @BeforeAll
    static void startWithoutSounds() throws Exception {
        start();
    }

    static SoundPanel panel(String line) throws Exception {
        // Panels are built on the event thread, and every test here passes null as the second
        // argument.
        return edt(() -> new SoundPanel(line, null));
    }

    static void set(SoundPanel p, String name, Object value) throws Exception {
        edt(() -> {
            // Chooses the action by component class. A spinner takes the value as it is, so its
            // boxed type must suit the spinner's model. A combo box selects the entry whose
            // ComboBoxEntity value equals the int. Anything else, check boxes included, is treated
            // as a JToggleButton. A value that matches no combo entry leaves the selection
            // unchanged.
            Object c = find(p, name);
            if (c instanceof JSpinner) {
                ((JSpinner) c).setValue(value);
            } else if (c instanceof JComboBox) {
                JComboBox<?> box = (JComboBox<?>) c;
                for (int i = 0; i < box.getItemCount(); i++) {
                    // The loop does not stop, so with duplicate values the last match ends up
                    // selected.
                    if (((ComboBoxEntity) box.getItemAt(i)).value == (int) value) {
                        box.setSelectedIndex(i);
                    }
                }
            } else {
                ((JToggleButton) c).setSelected((boolean) value);
            }
            return null;
        });
    }

    @Test
    void configLineOfASwitchedSoundAndItsParseBack() throws Exception {
        SoundPanel p = panel("name:CUSTOM_SOUND_4;" + FILE);
        set(p, "jcbFunctionGroup", 2);
        set(p, "jcbFunction", 10);
        set(p, "jtbBeides", true);
        set(p, "jtbLoop", true);
        set(p, "jtbFull", true);
        String line = edt(() -> p.getConfigLine(null));
        // Function group 2 and function 10 appear as two-digit hex, 02 and 0a; jtbBeides appears
        // as B, and the two play toggles as LOOP FULL.
        assertTrue(line.contains(";swt:02:0a:B;play_type:LOOP FULL;"), line);

        SoundPanel back = panel(line);
        // Parsing the written line must restore the type, where 16 is the CUSTOM_SOUND key, along
        // with the function and the toggles.
        assertEquals(16, back.getSelectedSoundType().key);
        assertEquals(10, ((ComboBoxEntity) ((JComboBox<?>) find(back, "jcbFunction")).getSelectedItem()).value);
        assertTrue(((JToggleButton) find(back, "jtbBeides")).isSelected());
        assertTrue(((JToggleButton) find(back, "jtbLoop")).isSelected());
        assertFalse(((JToggleButton) find(back, "jtbZero")).isSelected());
        // Writing the parsed panel again must reproduce the line exactly, so the round trip is
        // stable.
        assertEquals(line, edt(() -> back.getConfigLine(null)));
        // A stored STANDARD play type must also survive being written again.
        SoundPanel standard = panel("name:CUSTOM_SOUND_4;play_type:STANDARD;" + FILE);
        assertTrue(edt(() -> standard.getConfigLine(null)).contains(";play_type:STANDARD;"));
    }

    @Test
    void configLineOfALoadChangeAndItsParseBack() throws Exception {
        SoundPanel p = panel("name:LOAD_CHANGE_ACCELERATION_1;" + FILE);
        edt(() -> {
            ((JButton) find(p, "jbBiggerSmaller")).doClick(); // "<" becomes ">"
            return null;
        });
        set(p, "jsLoadChangeTrigger", -20);
        String line = edt(() -> p.getConfigLine(null));
        // The relation and the negative trigger are written into swt as ACCELERATION>-20.
        assertTrue(line.contains(";swt:ACCELERATION>-20;play_type:STANDARD;"), line);
        SoundPanel back = panel(line);
        assertEquals(">", ((JButton) find(back, "jbBiggerSmaller")).getText());
        assertEquals(-20, ((JSpinner) find(back, "jsLoadChangeTrigger")).getValue());
    }

    @Test
    void configLineOfAnEngineKeepsPointsUnderAGermanLocale() throws Exception {
        // engine_states 09 sets the flags 1 and 8, standard and brake, so the load check box stays
        // clear.
        SoundPanel p = panel("name:ENGINE_SOUND_7;vol:1.25;engine_states:09;" + FILE);
        assertFalse(((JCheckBox) find(p, "jcbMotorLoad")).isSelected());
        Locale before = Locale.getDefault();
        // Under a German default locale, locale-sensitive formatting prints a decimal comma, but
        // the expected line needs points, as in vol:1.25.
        Locale.setDefault(Locale.GERMANY);
        try {
            // ref, min and max are absent from the input, so the expected line shows 1500, 400 and
            // 2500 for them.
            assertEquals("name:ENGINE_SOUND_7;location:CACHE;ref:1500;min:400;max:2500;vol:1.25;swt:NULL;play_type:STANDARD;engine_states:09;" + FILE,
                    edt(() -> p.getConfigLine(null)));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void aBadFieldDoesNotStopTheOthers() throws Exception {
        // min:abc and random:x-1 cannot be read. The test expects min to keep 400, the other
        // fields to be read anyway, and the type to come from HORN, key 15.
        SoundPanel p = panel("name:HORN_2;min:abc;max:2800;random:x-1;vol:0.50;" + FILE);
        assertEquals(400, ((JSpinner) find(p, "jsMin")).getValue());
        assertEquals(2800, ((JSpinner) find(p, "jsMax")).getValue());
        assertEquals(0.5f, ((JSpinner) find(p, "jsVolume")).getValue());
        assertEquals(15, p.getSelectedSoundType().key);
    }

    /** Sets up an engine sound at 1500 reference rpm between 400 and 2500, volume 1. */
    static SoundPanel engine(boolean standard, boolean load, boolean noFuel, boolean brake) throws Exception {
        SoundPanel p = panel("name:ENGINE_SOUND_9;" + FILE);
        set(p, "jcbMotorStandard", standard);
        set(p, "jcbMotorLoad", load);
        set(p, "jcbMotorVerzoegerung", noFuel);
        set(p, "jcbMotorBrake", brake);
        // The rpm band, position and volume are written straight into the fields, without going
        // through the spinners.
        p.min_rpm = 400;
        p.pitch_reference = 1500;
        p.max_rpm = 2500;
        p.rpm = 1500;
        p.volume = 1;
        return p;
    }

    static float volumeAt(SoundPanel p, float acceleration, float load, int retarder, float retarderWorker) {
        // All four shared engineSettings inputs are set before every calcVolume call, so no value
        // left from an earlier call feeds into the next.
        ac.engineSettings.acceleration_dynamic_worker = acceleration;
        ac.engineSettings.delayed_load_worker = load;
        ac.engineSettings.bRetarder = retarder;
        ac.engineSettings.delayed_retarder_worker = retarderWorker;
        p.calcVolume();
        return p.volume_calculated;
    }

    @Test
    void calcVolumeMixesTheEngineStates() throws Exception {
        SoundPanel standard = engine(true, false, false, false);
        // Standard alone: load 0.3 gives 0.7, that is 1 minus the load, and an acceleration of -2
        // halves it to 0.35.
        assertEquals(0.7f, volumeAt(standard, 0, 0.3f, 0, 0), 1e-5);
        assertEquals(0.35f, volumeAt(standard, -2, 0.3f, 0, 0), 1e-5);
        SoundPanel both = engine(true, true, false, false);
        // Standard plus load: load 0.8 gives 0.8, and the same halving at -2 gives 0.4.
        assertEquals(0.8f, volumeAt(both, 0, 0.8f, 0, 0), 1e-5);
        assertEquals(0.4f, volumeAt(both, -2, 0.8f, 0, 0), 1e-5);

        SoundPanel noFuel = engine(false, false, true, false);
        // No fuel alone follows the deceleration: -8 gives 0.5, and -20 already reaches the full
        // 1.
        assertEquals(0.5f, volumeAt(noFuel, -8, 0, 0, 0), 1e-5);
        assertEquals(1f, volumeAt(noFuel, -20, 0, 0, 0), 1e-5);
        assertEquals(0f, volumeAt(noFuel, -0.05f, 0, 0, 0)); // above -0.1 nothing replaces the factor

        SoundPanel brake = engine(false, false, false, true);
        // Brake with the retarder on: -0.5 gives 0.4, half of the 0.8 retarder worker, and -3
        // gives the full 0.8; with the retarder off the result is 0.
        assertEquals(0.4f, volumeAt(brake, -0.5f, 0, 1, 0.8f), 1e-5);
        assertEquals(0.8f, volumeAt(brake, -3, 0, 1, 0.8f), 1e-5);
        assertEquals(0f, volumeAt(brake, -0.5f, 0, 0, 0));
    }

    @Test
    void calcVolumeSilencesOutsideTheBandAndFadesNearItsEnds() throws Exception {
        SoundPanel p = engine(true, false, false, false);
        p.rpm = 3000;
        // Above max_rpm both the volume and rpm_gain are zero.
        assertEquals(0f, volumeAt(p, 0, 0, 0, 0));
        assertEquals(0f, p.rpm_gain);
        p.rpm = 2400; // 100 of the last 200 rpm before max
        assertEquals(0.5f, volumeAt(p, 0, 0, 0, 0), 1e-5);
        // The pitch step is rpm*256/reference in integer arithmetic: 2400*256/1500 is 409.6,
        // truncated to 409.
        assertEquals(2400 * 256 / 1500, p.wave_index_step);
        p.rpm = 500; // 100 of the first 200 rpm above min
        assertEquals(0.5f, volumeAt(p, 0, 0, 0, 0), 1e-5);
        // 2000 lies outside both fade zones, so the volume is full.
        p.rpm = 2000;
        assertEquals(1f, volumeAt(p, 0, 0, 0, 0), 1e-5);
        // With max equal to the reference and rpm at both, the test expects full volume, not a
        // fade.
        p.max_rpm = 1500;
        p.rpm = 1500;
        assertEquals(1f, volumeAt(p, 0, 0, 0, 0), 1e-5);
    }

    @Test
    void fetchInterpolatedValueInterpolatesAndWrapsAtTheEnd() throws Exception {
        SoundPanel p = panel("name:HORN_3;" + FILE); // data_size 8: four samples
        p.audioData = new byte[] {0, 0, (byte) 0xe8, 3, (byte) 0xd0, 7, 0x18, (byte) 0xfc}; // 0, 1000, 2000, -1000
        // fetch_interpolated_value is private, so it is reached by reflection and called with no
        // arguments.
        Method fetch = SoundPanel.class.getDeclaredMethod("fetch_interpolated_value");
        fetch.setAccessible(true);
        // The expected values treat wave_index as 256 units per sample. 128 lies halfway between 0
        // and 1000, giving 500, and a step of 256 moves one sample per call, so 1500 comes next.
        p.wave_index = 128;
        p.wave_index_step = 256;
        p.play = true;
        p.running = true;
        assertEquals(500, fetch.invoke(p));
        assertEquals(1500, fetch.invoke(p));
        assertEquals(500, fetch.invoke(p)); // 2000 falling to -1000
        assertTrue(p.running);
        // At the last sample there is nothing to interpolate toward, so the sample itself comes
        // back. Without loop the run then ends and the index wraps to 0.
        assertEquals(-1000, fetch.invoke(p)); // the last sample, then back to the first
        assertFalse(p.running);
        assertEquals(0, p.wave_index);

        // With loop on, the same last sample keeps the run going; with play off, the call gives 0.
        p.loop = true;
        p.running = true;
        p.wave_index = 3 * 256;
        assertEquals(-1000, fetch.invoke(p));
        assertTrue(p.running);
        p.play = false;
        p.wave_index = 3 * 256;
        assertEquals(0, fetch.invoke(p));
    }

    @Test
    void snippetNamesAndTypesByTag() throws Exception {
        SoundTypes types = ac.soundTypes;
        // Index 3 is ENGINE_SOUND_BRAKE, and that same instance must come back, not ENGINE_SOUND.
        assertSame(types.getAllSoundTypes().get(3), types.getDescriptionByCfgTag("ENGINE_SOUND_BRAKE_1"));
        assertEquals(1, types.getDescriptionByCfgTag("ENGINE_SOUND_12").key);
        assertSame(SoundTypes.error, types.getDescriptionByCfgTag("UNKNOWN_1"));

        // These two panels stay in the shared soundEntries for the rest of the class. With TURBO_1
        // and TURBO_3 taken, the expected name is TURBO_2, and an unknown type gives null.
        ac.soundEntries.add(panel("name:TURBO_1;" + FILE));
        ac.soundEntries.add(panel("name:TURBO_3;" + FILE));
        assertEquals("TURBO_2", ac.getSnippetName(new SoundTypes("Turbo")));
        assertNull(ac.getSnippetName(new SoundTypes("")));
    }

    @Test
    void dictionaryFallsBackToTheGermanText() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            // An English default gives the English text; a key with no entry comes back unchanged,
            // and a German default returns the key itself.
            assertEquals("Save", KDictionary.getTranslation("Speichern"));
            assertEquals("Unbekannt", KDictionary.getTranslation("Unbekannt"));
            Locale.setDefault(Locale.GERMAN);
            assertEquals("Speichern", KDictionary.getTranslation("Speichern"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    void moduleAnswersNokAndSilenceTimesOut() throws Exception {
        // Pinging is turned off before sending, so only the commands below use the connection.
        ac.disablePing();
        ac.sendAsciiCmd("FILE OPEN /sounds/missing.wav".getBytes(), 500, true);
        // receivedData holds the module's NOK line for the missing file, newline included.
        assertEquals("NOK\n", ac.receivedData);

        try (ServerSocket silent = new ServerSocket(0)) {
            ac.connect("localhost:" + silent.getLocalPort());
            Thread module = new Thread(() -> { // answers one line but never OK, then hangs up
                try (Socket s = silent.accept(); OutputStream out = s.getOutputStream()) {
                    // Reads one byte so the reply is sent only after the command starts to arrive.
                    s.getInputStream().read();
                    out.write("partial\n".getBytes());
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            module.start();
            long t = System.currentTimeMillis();
            // Without an OK the call must return with the partial line. Since the peer holds the
            // socket open for 1000 ms, the 900 ms bound shows the call did not wait for it to
            // close.
            ac.sendAsciiCmd("PING".getBytes(), 300, true);
            assertEquals("partial\n", ac.receivedData);
            assertTrue(System.currentTimeMillis() - t < 900);
            module.join();
            // After join the socket is closed, and the next send must leave receivedData empty
            // rather than throw.
            ac.sendAsciiCmd("PING".getBytes(), 300, true); // connection gone: logged, not thrown
            assertEquals("", ac.receivedData);
        } finally {
            // Reconnects to the module process that start launched, whatever happened above.
            ac.connect(System.getProperty("soundmodule.address"));
        }
    }
}
