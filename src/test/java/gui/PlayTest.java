/*
 * Checks playback from end to end. Each test builds a panel of one type, opens a generated WAV in
 * it, presses Play, and compares the raw bytes that reach the card file with the panel's
 * audioData. The comparison is made first for the sound as loaded and then at volume 4. Engine
 * sounds must loop until Stop, plain sounds must play once, and a starter must start its follow-up
 * when its position passes its first break. The card file is deleted before each play, so its size
 * shows progress and its start holds only that play.
 */
package gui;

import static gui.ModuleFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JButton;
import javax.swing.JSpinner;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Plays through the sound-card stand-in, which writes the samples to /tmp/soundcard.raw. */
class PlayTest {

    static final Path card = Path.of("/tmp/soundcard.raw");

    @BeforeAll
    static void startWithoutSounds() throws Exception {
        // With no stored lines the program starts with no panels, and each test adds its own.
        start();
    }

    static SoundPanel loaded(String type, String file, double seconds) throws Exception {
        SoundPanel p = newPanel();
        type(p, type);
        open(p, wav(file, seconds));
        return p;
    }

    static void play(SoundPanel p) throws Exception {
        // Play toggles, so the tests stop a looping sound by calling this a second time.
        edt(() -> {
            ((JButton) find(p, "jbPlay")).doClick();
            return null;
        });
    }

    static byte[] played() throws Exception {
        return Files.readAllBytes(card);
    }

    /** Sets the volume to 4 and the position to the start; returns the samples so, clipped to 16 bits. */
    static byte[] fourfold(SoundPanel p) throws Exception {
        edt(() -> {
            ((JSpinner) find(p, "jsVolume")).setValue(4f);
            // Resetting wave_index makes the next play begin at the first sample, so the output
            // lines up with out from byte 0.
            p.wave_index = 0;
            return null;
        });
        byte[] out = new byte[p.audioData.length];
        for (int i = 0; i < out.length; i += 2) {
            // Rebuilds each little-endian sample (low byte masked to 0..255, high byte kept
            // signed), multiplies it by 4 and clamps it. For example, the bytes 0x10, 0x27 give
            // 10000, and 4 times that is 40000, clipped to 32767.
            int s = Math.max(-32768, Math.min(32767, 4 * ((p.audioData[i] & 0xff) | p.audioData[i + 1] << 8)));
            out[i] = (byte) s;
            out[i + 1] = (byte) (s >> 8);
        }
        return out;
    }

    @Test
    void anEngineSoundLoopsAtReferenceRpmUntilStop() throws Exception {
        SoundPanel p = loaded("Motorsound", "engine.wav", 0.2);
        Files.deleteIfExists(card);
        play(p);
        // More than two rounds means the loop has wrapped at least once, so both copies compared
        // below are complete.
        waitFor("two rounds on the card", () -> Files.exists(card) && Files.size(card) > 2 * p.audioData.length);
        assertEquals("Stop", ((JButton) find(p, "jbPlay")).getText());
        play(p);
        waitFor("the end", () -> p.thread == null);
        assertEquals("Play", ((JButton) find(p, "jbPlay")).getText());
        byte[] out = played();
        // At the reference rpm both the first and the second copy must equal audioData, so samples
        // play unchanged and the loop wraps without a gap.
        assertArrayEquals(p.audioData, Arrays.copyOf(out, p.audioData.length));
        assertArrayEquals(p.audioData, Arrays.copyOfRange(out, p.audioData.length, 2 * p.audioData.length));
        // After Stop the test expects the pane's position to be reset to -1.
        assertEquals(-1, p.wavePane.wavePositionPercent);

        byte[] loud = fourfold(p);
        Files.deleteIfExists(card);
        play(p);
        // One full round is enough here, as only the first copy is compared.
        waitFor("a round on the card", () -> Files.exists(card) && Files.size(card) > p.audioData.length);
        play(p);
        waitFor("the end", () -> p.thread == null);
        assertArrayEquals(loud, Arrays.copyOf(played(), p.audioData.length));
    }

    @Test
    void aPlainSoundPlaysOnceAtNormalSpeed() throws Exception {
        SoundPanel p = loaded("Hupe", "horn.wav", 0.2);
        Files.deleteIfExists(card);
        play(p);
        waitFor("the end", () -> p.thread == null);
        assertEquals("Play", ((JButton) find(p, "jbPlay")).getText());
        // The expected size rounds up to 128 bytes, that is 64 16-bit samples. For example, 0.2 s
        // is 17640 bytes, and (17640 + 127) / 128 * 128 gives 17664.
        byte[] out = played();
        // whole 64-sample chunks: the sound, then the last chunk filled from its start
        assertEquals((p.audioData.length + 127) / 128 * 128, out.length);
        assertArrayEquals(p.audioData, Arrays.copyOf(out, p.audioData.length));

        byte[] loud = fourfold(p);
        Files.deleteIfExists(card);
        play(p);
        waitFor("the end", () -> p.thread == null);
        assertArrayEquals(loud, Arrays.copyOf(played(), p.audioData.length));
    }

    @Test
    void aStartSoundStartsItsFollowUpAtItsFirstBreak() throws Exception {
        // The starter lasts 1 s, so the break set at its middle lies well before its end.
        SoundPanel start = loaded("Anlasser", "start.wav", 1);
        SoundPanel followUp = loaded("Motorsound Last", "load.wav", 0.2);
        edt(() -> {
            DrawPane pane = start.wavePane;
            // A left click at half the pane's width sets a break there. dispatchEvent hands it to
            // the pane at once, on the event thread.
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, pane.getWidth() / 2, 10, 1, false));
            return null;
        });
        // Breaks are held as fractions, so multiplying by 100 matches wavePositionPercent; for
        // example, 0.5 becomes 50.
        float brk = start.wavePane.getVerticals().get(0) * 100;
        AtomicReference<Float> positionAtFollowUp = new AtomicReference<>();
        ((JButton) find(followUp, "jbPlay")).addPropertyChangeListener("text", e -> {
            if ("Stop".equals(e.getNewValue())) {
                positionAtFollowUp.compareAndSet(null, start.wavePane.wavePositionPercent);
            }
        });
        play(start);
        waitFor("the follow-up", () -> positionAtFollowUp.get() != null);
        // The follow-up must start just after the break, within one percent of the starter's
        // length.
        assertTrue(positionAtFollowUp.get() > brk && positionAtFollowUp.get() < brk + 1, positionAtFollowUp.get() + " vs " + brk);
        play(followUp);
        // Both sounds are stopped and their threads waited for, so no playback runs into the next
        // test.
        waitFor("both to end", () -> start.thread == null && followUp.thread == null);
    }
}
