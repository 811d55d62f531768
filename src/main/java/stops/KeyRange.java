package stops;

import java.util.ArrayList;
import java.util.List;

/**
 * A drum-kit preset (banks 127 and 128), used by the percussion tracks.
 */
public class KeyRange extends Stop {

    public KeyRange(String name, int program, int bank, int font) {
        super(name, program, bank, font);
    }

    public KeyRange(String name, int program, int bank, int font, Timing steps) {
        super(name, program, bank, font, steps);
    }

    public KeyRange(String serialized) {
        super(serialized);
    }

    /** The default project list: the standard kit of the built-in font. */
    public static List<KeyRange> defaultRanges() {
        List<KeyRange> list = new ArrayList<>();
        // Program 0 of bank 128 in font 0, with no name, so it shows the font's own name.
        list.add(new KeyRange(null, 0, 128, 0));
        return list;
    }

    @Override
    protected Stop create(String name, int font, Timing steps) {
        // Overridden so withFont and withContext return a KeyRange, not a plain Stop.
        return new KeyRange(name, getProgram(), getBank(), font, steps);
    }

    /** Drum kits have a category of their own after the sixteen program categories. */
    @Override
    public int getType() {
        // 16 is one past the program categories 0 to 15; iconOf gives it the drum icon.
        return 16;
    }
}
