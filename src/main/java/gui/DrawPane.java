/*
 * Renders a sample buffer as a per-column min-max envelope scaled by volume, then splines, break
 * markers, the play cursor, the name and a selection frame, in that order so later items draw on
 * top. Breaks are fractions of the width; a click adds one while canAddVertical allows it, under
 * the limit in maxVerticals. The same break list is handed out through getVerticals to
 * SoundSettingsBreaks, which edits it in place and repaints this pane.
 */
package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

/**
 * Draws a 16-bit signed little-endian mono wave with its name, the play cursor, the breaks
 * (verticals, fractions 0..1 of the length) and the splines.
 */
public class DrawPane extends javax.swing.JPanel {

    public byte[] audioData;
    public float wavePositionPercent = -1; //-1: no cursor, else 0..100
    String name;
    float volume;
    int maxVerticals = 0; //0: none, -1: unlimited, >0: limited
    boolean showVerticals = false;
    boolean selected = false;
    private final ArrayList<Float> verticals = new ArrayList<Float>();
    private final ArrayList<float[]> splines = new ArrayList<float[]>(); //end levels, 1 = full scale

    public DrawPane() {
        this(null, null, 1f);
    }

    public DrawPane(byte[] audioData, String name, float volume) {
        this.audioData = audioData;
        this.name = name;
        this.volume = volume;
        setPreferredSize(new Dimension(10, 90));
        setBackground(Color.WHITE);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (canAddVertical() && getWidth() > 0) {
                    // The click position becomes a fraction of the width, for example x 250 in a
                    // 1000-pixel pane gives 0.25.
                    verticals.add((float) evt.getX() / getWidth());
                    showVerticals = true;
                    repaint();
                }
            }
        });
    }

    /** Same rule for clicks and the breaks dialog. */
    boolean canAddVertical() {
        return maxVerticals == -1 || verticals.size() < maxVerticals;
    }

    private int clipY(float y) {
        // Clamps to the pane's rows, so samples or levels scaled past full height by a volume
        // above 1 are drawn at the edge.
        return Math.max(0, Math.min(getHeight() - 1, Math.round(y)));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = getWidth(), h = getHeight();
        float mid = h / 2f;
        if (audioData != null && audioData.length >= 2 && w > 0) {
            // per pixel column a line from the minimum to the maximum of its samples
            int n = audioData.length / 2;
            // At volume 1 a full-scale sample of 32768 reaches mid, the top or bottom edge.
            float scale = volume * mid / 32768f;
            g.setColor(Color.BLUE);
            for (int x = 0; x < w; x++) {
                // For example, 48000 samples over 1000 columns put samples 144..191 in column 3;
                // the long product avoids int overflow of n * x.
                int from = (int) ((long) n * x / w);
                // At least one sample per column, so with fewer samples than pixels each column
                // still draws something.
                int to = Math.max(from + 1, (int) ((long) n * (x + 1) / w));
                int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
                for (int k = from; k < to; k++) {
                    // The low byte is taken unsigned and the high byte keeps its sign, for example
                    // bytes 0x00, 0x80 give -32768.
                    int s = (audioData[2 * k] & 0xff) | (audioData[2 * k + 1] << 8);
                    min = Math.min(min, s);
                    max = Math.max(max, s);
                }
                g.drawLine(x, clipY(mid - max * scale), x, clipY(mid - min * scale));
            }
        }
        g.setColor(Color.RED);
        for (float[] s : splines) {
            // s[0] is the level at the left edge and s[1] at the right; level 1 at volume 1 lands
            // on the top row.
            g.drawLine(0, clipY(mid - s[0] * volume * mid), w - 1, clipY(mid - s[1] * volume * mid));
        }
        if (showVerticals) {
            g.setColor(Color.MAGENTA);
            for (Float v : verticals) {
                // For example, break 0.25 in a 1000-pixel pane is drawn at x 250.
                int x = Math.round(v * w);
                g.drawLine(x, 0, x, h);
            }
        }
        if (wavePositionPercent >= 0) {
            g.setColor(Color.GREEN.darker());
            // For example, 50 % in a 1000-pixel pane puts the cursor at x 500.
            int x = Math.round(wavePositionPercent * w / 100f);
            g.drawLine(x, 0, x, h);
        }
        if (name != null) {
            g.setColor(Color.BLACK);
            g.drawString(name, 3, g.getFontMetrics().getAscent() + 1);
        }
        if (selected) {
            g.setColor(Color.ORANGE);
            g.drawRect(0, 0, w - 1, h - 1);
            // A second rectangle one pixel inside makes the frame two pixels wide.
            g.drawRect(1, 1, w - 3, h - 3);
        }
    }

    /** The live list; callers modify it directly. */
    public ArrayList<Float> getVerticals() {
        return verticals;
    }

    public void setMaxVerticals(int n) {
        maxVerticals = n;
    }

    public void addVertical(float v) {
        verticals.add(v);
        repaint();
    }

    public void enableVerticals() {
        showVerticals = true;
        repaint();
    }

    public boolean hasSplines() {
        return !splines.isEmpty();
    }

    /** A level line across the pane at the volume level. */
    public void addSpline() {
        splines.add(new float[]{1f, 1f});
        repaint();
    }

    public void updateData(byte[] audioData, String name, float volume) {
        this.audioData = audioData;
        this.name = name;
        this.volume = volume;
        repaint();
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        repaint();
    }
}
