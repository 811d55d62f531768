/*
 * Translates a MIDI controller number into the BASSMIDI event type that plays it, with -1 standing
 * for pitch bend.
 */
package app.audio;

import com.un4seen.bass.BASSMIDI;

import java.util.HashMap;

public class ValueMapper {

    // MIDI controller number (-1 for pitch bend) to BASSMIDI event type
    private static final HashMap<Integer, Integer> mapping = new HashMap<>();

    static {
        mapping.put(-1, BASSMIDI.MIDI_EVENT_PITCH);
        mapping.put(10, BASSMIDI.MIDI_EVENT_PAN);
        mapping.put(7, BASSMIDI.MIDI_EVENT_VOLUME);
        mapping.put(1, BASSMIDI.MIDI_EVENT_MODULATION);
        mapping.put(71, BASSMIDI.MIDI_EVENT_RESONANCE);
        mapping.put(72, BASSMIDI.MIDI_EVENT_RELEASE);
        mapping.put(73, BASSMIDI.MIDI_EVENT_ATTACK);
        mapping.put(74, BASSMIDI.MIDI_EVENT_CUTOFF);
        mapping.put(75, BASSMIDI.MIDI_EVENT_DECAY);
        mapping.put(77, 81);
        mapping.put(76, 80);
        mapping.put(78, 82);
        mapping.put(91, BASSMIDI.MIDI_EVENT_REVERB);
        mapping.put(93, BASSMIDI.MIDI_EVENT_CHORUS);
        mapping.put(5, BASSMIDI.MIDI_EVENT_PORTATIME);
        mapping.put(65, BASSMIDI.MIDI_EVENT_PORTAMENTO);
    }

    /**
     * Returns -1 for any number missing from the table: 7 gives MIDI_EVENT_VOLUME and 64 gives -1.
     * Passing -1 itself returns MIDI_EVENT_PITCH, not the miss value.
     */
    public static int mapValue(int value) {
        Integer mappedValue = mapping.get(value);
        return mappedValue != null ? mappedValue : -1;
    }
}
