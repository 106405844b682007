/*
 * Replaces the slider's track with a gray bar filled in the bar color from the minimum end up to
 * the current value, using the base UI's value-to-pixel mapping; a null color falls back to green.
 */
package gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/** Paints the slider track as a level bar, filled from the minimum up to the value. */
public class RpmSliderUI extends BasicSliderUI {

    private final Color barColor;

    public RpmSliderUI(JSlider slider, Color barColor) {
        super(slider);
        this.barColor = barColor != null ? barColor : Color.GREEN;
    }

    @Override
    public void paintTrack(Graphics g) {
        Rectangle t = trackRect;
        g.setColor(Color.LIGHT_GRAY);
        g.fillRect(t.x, t.y, t.width, t.height);
        g.setColor(barColor);
        if (slider.getOrientation() == JSlider.VERTICAL) {
            int y = yPositionForValue(slider.getValue());
            // Vertical sliders have their minimum at the bottom, so the fill runs from the value's
            // y down to the track's bottom edge.
            g.fillRect(t.x, y, t.width, t.y + t.height - y);
        } else {
            // Horizontal sliders fill from the track's left edge to the value's x.
            g.fillRect(t.x, t.y, xPositionForValue(slider.getValue()) - t.x, t.height);
        }
    }
}
