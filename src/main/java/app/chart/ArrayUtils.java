/*
 * Static helpers that turn int and String arrays into separator-joined text and parse them back,
 * count and look up entries in int and boolean arrays, and total up the trains on the world track
 * of the session returned by Game.getProgress(). readStrings and writeStrings form a pair: a null
 * slot is written as "-" and every other string passes through StringCodec, so text written by one
 * reads back through the other.
 */
package app.chart;

import app.model.Session;
import app.model.Train;
import app.project.StringCodec;
import game.Game;
import timeline.clip.Track;

import java.util.Arrays;

public class ArrayUtils {

    public static boolean contains(final int[] array, final int v) {
        for (final int e : array)
            if (e == v)
                return true;
        return false;
    }

    /**
     * Puts sep only between elements, so {1,2,3} with "," gives "1,2,3" and an empty array gives
     * "".
     */
    public static String joinInts(int[] array, String sep) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i != 0)
                list.append(sep);
            list.append(array[i]);
        }
        return list.toString();
    }

    public static void readStrings(String[] array, String content, String sep) {
        // String.split treats sep as a regular expression and drops trailing empty pieces. Slots
        // past the last piece keep their old values.
        String[] pieces = content.split(sep);
        for (int i = 0; i < pieces.length && i < array.length; i++) {
            if (pieces[i].equals("-")) {
                array[i] = null;
            } else {
                array[i] = StringCodec.decode(pieces[i]);
            }
        }
    }

    public static String writeStrings(String[] array, String sep) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i != 0)
                list.append(sep);
            final String s = array[i];
            list.append(s == null ? "-" : StringCodec.encode(s));
        }
        return list.toString();
    }

    public static void readInts(int[] array, String content, String sep, int defaultValue) {
        // Filling first means short input or a parse failure leaves defaults. For a length-3
        // array, "4,x,6" and default 0 give [4,0,0], because the failure at "x" ends the loop.
        Arrays.fill(array, defaultValue);
        try {
            String[] pieces = content.split(sep);
            for (int i = 0; i < pieces.length && i < array.length; i++) {
                array[i] = Integer.parseInt(pieces[i]);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every clip on the world track must be a Train, or the cast throws. A train counts when the
     * session item at its index has any clips.
     */
    public static int countActiveTracks() {
        Session project = Game.getProgress();
        int count = 0;
        Track world = project.getWorld();
        for (int i = 0; i < world.getClips().size(); i++) {
            Train train = (Train) world.getClips().get(i);
            if (project.itemAt(train.getIndex()).hasClips()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Each train adds its item's clip count times its repeat. Items with 3 and 2 clips and repeats
     * 2 and 1 give 3*2 + 2*1 = 8.
     */
    public static int countTotalSteps() {
        Session project = Game.getProgress();
        int count = 0;
        Track world = project.getWorld();
        for (int i = 0; i < world.getClips().size(); i++) {
            Train train = (Train) world.getClips().get(i);
            count += project.itemAt(train.getIndex()).getClips().size() * train.getRepeat();
        }
        return count;
    }

    public static int countTrue(final boolean[] array) {
        int count = 0;
        final int length = array.length;
        for (int i = 0; i < length; i++) {
            if (array[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * selection must be at least as long as array. Returns the value at the first selected slot
     * other than selectedIndex.
     */
    public static int findOtherSelected(final int[] array, boolean[] selection, final int selectedIndex) {
        for (int i = 0; i < array.length; i++) {
            if (selection[i] && i != selectedIndex) {
                return array[i];
            }
        }
        return -1;
    }

    /**
     * Gives the floor of log base 2: 8 and 9 both give 3. Zero returns 0, the same as 1, and a
     * negative x gives 31.
     */
    public static int log2(int x) {
        if (x == 0) return 0;
        return 31 - Integer.numberOfLeadingZeros(x);
    }

    /**
     * Out-of-range indexes are ignored instead of throwing.
     */
    public static void setFlag(final boolean[] array, int index, boolean b) {
        if (index >= 0 && index < array.length) {
            array[index] = b;
        }
    }

}
