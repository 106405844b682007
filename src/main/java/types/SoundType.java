/*
 * Describes one sound type: its number, display text, name tag and the engine state flags a new
 * sound starts with; toString gives the description, which is the text a JComboBox shows for it.
 */
package types;

/**
 * One entry of the sound type catalogue. key is the number the module uses, cfgTag the
 * upper-case tag that starts the name of every sound of this type (for example
 * ENGINE_SOUND_1), engine_states the engine state flags a new sound of this type starts with.
 */
public class SoundType {

    public int key;
    public String description;
    public String cfgTag;
    public int engine_states;

    public SoundType(int key, String description, String cfgTag, int engine_states) {
        this.key = key;
        this.description = description;
        this.cfgTag = cfgTag;
        this.engine_states = engine_states;
    }

    /**
     * Engine sounds (keys 1 to 4) and the turbo follow the rpm.
     */
    public boolean isEngineSound() {
        // Starters, horns and every other key outside 1 to 4 and 8 give false.
        return (key >= 1 && key <= 4) || key == 8;
    }

    @Override
    public String toString() {
        return description;
    }
}
