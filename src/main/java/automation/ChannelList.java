package automation;

import stops.Timing;

/**
 * The sixteen automation lanes of a track: 0 is pitch bend, 1 to 3 are volume, pan and
 * expression, 4 to 15 are the twelve preset controllers of {@link Timing}.
 */
public class ChannelList {
    private static final int[] TYPES = {-1, 7, 10, 11};
    private static final int[] DEFAULTS = {8192, 100, 64, 127};

    public static int size() {
        return 16;
    }

    /** Controller number of a lane, -1 for pitch bend. */
    public static int controlType(int lane) {
        // Lanes 0 to 3 read TYPES and lanes from 4 read Timing.codes at lane - 4, so a negative
        // lane throws.
        return lane < 4 ? TYPES[lane] : Timing.codes[lane - 4];
    }

    /** The value a lane has without automation. */
    public static int defaultNote(int lane) {
        return lane < 4 ? DEFAULTS[lane] : Timing.values[lane - 4];
    }
}
