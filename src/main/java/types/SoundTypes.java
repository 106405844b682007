/*
 * Holds a fixed list of nineteen sound types shared by every SoundTypes object, and looks entries
 * up by description, by key or by the tag inside a sound name. Each lookup scans the list from the
 * start. A miss gives the shared error entry with key -1, never null, so callers compare with
 * error or its key.
 */
package types;

import java.util.Arrays;
import java.util.List;

/**
 * The catalogue of sound types. current is the type whose description was passed to the
 * constructor, or error when there is none.
 */
public class SoundTypes {

    /**
     * Key -1 with empty texts; current also starts as this entry and keeps it until the
     * constructor finds a match.
     */
    public static SoundType error = new SoundType(-1, "", "", 0);

    // engine_states: 1 standard, 2 load, 4 no fuel, 8 brake
    private static final List<SoundType> allSoundTypes = Arrays.asList(
            new SoundType(1, "Motorsound", "ENGINE_SOUND", 3),
            new SoundType(2, "Motorsound Verzögerung", "NO_FUEL_SOUND", 4),
            new SoundType(3, "Motorsound Last", "LOAD_SOUND", 2),
            new SoundType(4, "Motorsound Motorbremse", "ENGINE_SOUND_BRAKE", 8),
            new SoundType(5, "Anlasser", "START_SOUND", 3),
            new SoundType(6, "Motor Start", "ENGINE_START", 3),
            new SoundType(7, "Motor Stopp", "ENGINE_STOP", 3),
            new SoundType(8, "Turbo", "TURBO", 3),
            new SoundType(9, "Druckluft Getriebe", "AIR_BRAKE_SOUND_GEARBOX", 3),
            new SoundType(10, "Druckluftbremse Druck", "AIR_BRAKE_SOUND_PRESS", 3),
            new SoundType(11, "Druckluftbremse Lösen", "AIR_BRAKE_SOUND_RELEASE", 3),
            new SoundType(12, "Start/Stopp Lader", "START_STOP_TURBO", 3),
            new SoundType(13, "Fanfare", "FANFARE", 3),
            new SoundType(14, "Fanfare Bühne", "FANFARE_STAGE", 3),
            new SoundType(15, "Hupe", "HORN", 3),
            new SoundType(16, "Benutzerdefinierter Sound", "CUSTOM_SOUND", 3),
            new SoundType(17, "MP3", "MP3_PLAYER", 3),
            new SoundType(18, "Lastwechsel Beschleunigung", "LOAD_CHANGE_ACCELERATION", 3),
            new SoundType(19, "Soundsequenz", "SOUND_SEQUENCE", 3));

    public SoundType current = error;

    public SoundTypes(String description) {
        // An unknown or empty description leaves current at error; the loop never stops early, so
        // a later equal description would win.
        for (SoundType st : allSoundTypes) {
            if (st.description.equals(description)) {
                current = st;
            }
        }
    }

    /**
     * Returns the shared list itself. Arrays.asList makes it fixed in size, so add and remove
     * throw, while set would change it for every caller.
     */
    public List<SoundType> getAllSoundTypes() {
        return allSoundTypes;
    }

    /**
     * Returns the entry with this key; for example, 8 gives the turbo and 0 gives error.
     */
    public SoundType getDescription(int key) {
        for (SoundType st : allSoundTypes) {
            if (st.key == key) {
                return st;
            }
        }
        return error;
    }

    /**
     * A sound's name is its type's tag, "_" and a number, so the tag is everything before the
     * last "_". ENGINE_SOUND_BRAKE_1 thus gives ENGINE_SOUND_BRAKE, not ENGINE_SOUND.
     */
    public SoundType getDescriptionByCfgTag(String soundName) {
        int cut = soundName.lastIndexOf('_');
        // A name without '_' is compared whole. The part after the cut is never checked, so HORN_x
        // also finds the horn.
        String tag = cut < 0 ? soundName : soundName.substring(0, cut);
        for (SoundType st : allSoundTypes) {
            if (st.cfgTag.equals(tag)) {
                return st;
            }
        }
        return error;
    }
}
