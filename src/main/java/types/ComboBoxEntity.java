/*
 * Pairs a display text with an int and an untyped extra value; toString returns the text so a
 * combo box shows it.
 */
package types;

/**
 * An entry of a combo box: its text, a number and a free extra value (strap1).
 */
public class ComboBoxEntity {

    public String text;
    public int value;
    public Object strap1;

    public ComboBoxEntity(String text, int value, Object strap1) {
        this.text = text;
        this.value = value;
        this.strap1 = strap1;
    }

    @Override
    public String toString() {
        return text;
    }
}
