package app.project;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StringCodec {

    // Character to index mapping
    private static Map<Character, Integer> charToIndex = new HashMap<>();

    // Set of "safe" characters that do not require encoding
    private static Set<Character> safeChars = new HashSet<>();

    // Array of characters used for mapping
    private static final char[] alphabet = "01234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0".toCharArray();

    /**
     * Generate a random id string, made of numbers and letters.
     * <p>
     * The hex digits of a random UUID are split in the middle into a left and
     * a right side. Each left digit is combined with a quarter of the matching
     * right digit, and the result is used as an index into `alphabet`.
     * The resulting string is half the length of the UUID's hex digits.
     *
     * @return Random id string.
     */
    public static String randomId() {

        // Map the hex digits into integer values so we can work with them
        char[] helperChars = String.valueOf(UUID.randomUUID()).replaceAll("-", "").toCharArray();
        int[] helperValues = new int[helperChars.length];
        for (int i = 0; i < helperChars.length; ++i) {
            int helperVal = helperChars[i];
            // Digits '0'-'9' map to 0..9 and 'a'-'f' to 10..15, which relies on the lowercase hex
            // that UUID.toString gives; an uppercase letter would fall into the digit branch.
            helperVal = (helperVal >= 'a' ? helperVal - ('a' - 10) : helperVal - '0');
            helperValues[i] = helperVal;
        }

        // Combine each left digit with a quarter of the matching right digit
        StringBuilder output = new StringBuilder();
        // A dash-free UUID has 32 hex digits, so the id is always 16 characters long.
        for (int i = 0; i < helperChars.length / 2; ++i) {
            // The left digit gives 0..15 and the right digit / 4 gives 0..3, so index = left + 16
            // * (right / 4) stays in 0..63. For example left 'c' (12) and right 'e' (14) give 12 +
            // 3 * 16 = 60.
            int index = helperValues[i] + (helperValues[helperChars.length / 2 + i] / 4 * 16);
            output.append(alphabet[index]);
        }
        return output.toString();
    }

    /**
     * Fill the character lookup tables.
     */
    public static void initTables() {
        // The position of each character in this string is its legacy code. decodeLegacy repeats
        // the same text, so both copies have to change together.
        String chars = " ][_!$%#@|\\/?-+=()*&.;,{}\"\u00b4`'<>:^\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df$\u20ac~\u00a7\u201c\u221e\u00a3\u00e9\u00e8\u00f4\u00ea\u00ee\u00e1\u00f3\u00ed\u00fa\u0107\u015b\u0144\u017a\u0105\u0119\u00c1\u00f5\u00e3\u00e7\u00cd\u00e0\u00c3\u00c7\u00d4\u017c\u0142\u00a1" +
                "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u00d3\u0104\u0106\u0118\u0141\u0142\u0143\u015a\u0179\u017b\u00c9\u00da\u00d1\u00c0\u00c8\u00cc\u00d2\u00d9\u00f1\u03c0\u00e2\u0456\u0406\u0404\u0454\u0407\u0457\u0490\u0491\u0130\u0131\u015f\u011f\u00f9\u00b0\u010d\u015e\u011e\u00a9\u2044";

        // Fill character mapping table
        int i = 0;
        for (char c : chars.toCharArray()) {
            charToIndex.put(c, i++);
        }

        // Characters in this set are copied as they are by encode; every other character becomes a
        // <code> tag.
        String alphanumeric = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

        // Fill safe character set
        for (char c : alphanumeric.toCharArray()) {
            safeChars.add(c);
        }
    }

    /**
     * Encode a string!
     *
     * @param input Input (raw) string.
     * @return Encoded output starting with '&gt;', where every character that is not
     * alphanumeric is written as "&lt;CODE&gt;" with its decimal char code.
     */
    public static String encode(String input) {
        StringBuilder builder = new StringBuilder();
        // The leading '>' is what makes decode choose the char code format over the legacy table.
        builder.append('>');
        for (char c : input.toCharArray()) {
            if (safeChars.contains(c)) {
                builder.append(c);
            } else {
                // A char outside the BMP is written as its two UTF-16 surrogate units, each in its
                // own tag.
                builder.append("<").append((int) c).append(">");
            }
        }
        return builder.toString();
    }

    /**
     * Decode some encoded string.
     *
     * @param input Input string.
     * @return Result, decoded string.
     */
    public static String decode(String input) {

        // Nothing to decode
        if (input.length() == 0) {
            // An empty string cannot start with '>', so it is returned before chars[0] is read.
            return input;
        }

        // A leading '>' marks the char code format, anything else uses the legacy table
        char[] chars = input.toCharArray();

        if (chars[0] == '>') {
            return decodeCodePoints(chars);
        } else {
            return decodeLegacy(chars);
        }
    }

    private static String decodeLegacy(char[] chars) {
        StringBuilder result = new StringBuilder();
        StringBuilder index = new StringBuilder();
        boolean inTag = false;

        for (char c : chars) {
            if (!inTag) {
                if (c == '<') {
                    inTag = true;
                } else {
                    result.append(c);
                }
            } else {
                if (c == '>') {
                    // Text inside a tag that is empty or not numeric makes parseInt throw
                    // NumberFormatException.
                    final int i = Integer.parseInt(index.toString());
                    index.setLength(0);
                    // Codes from 0 to 179 index the table. A code above the table length but below
                    // 180 throws from charAt, and a negative code throws too.
                    if (i < 180) {
                        result.append((" ][_!$%#@|\\/?-+=()*&.;,{}\"\u00b4`'<>:^\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df$\u20ac~\u00a7\u201c\u221e\u00a3\u00e9\u00e8\u00f4\u00ea\u00ee\u00e1\u00f3\u00ed\u00fa\u0107\u015b\u0144\u017a\u0105\u0119\u00c1\u00f5\u00e3\u00e7\u00cd\u00e0\u00c3\u00c7\u00d4\u017c\u0142\u00a1" +
                          "\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u00d3\u0104\u0106\u0118\u0141\u0142\u0143\u015a\u0179\u017b\u00c9\u00da\u00d1\u00c0\u00c8\u00cc\u00d2\u00d9\u00f1\u03c0\u00e2\u0456\u0406\u0404\u0454\u0407\u0457\u0490\u0491\u0130\u0131\u015f\u011f\u00f9\u00b0\u010d\u015e\u011e\u00a9\u2044"
                        ).charAt(i));
                    } else {
                        result.append("?");
                    }
                    inTag = false;
                } else {
                    index.append(c);
                }
            }
        }
        return result.toString();
    }

    private static String decodeCodePoints(char[] chars) {
        StringBuilder result = new StringBuilder();
        StringBuilder index = new StringBuilder();
        boolean inTag = false;

        // Starts at 1 to skip the '>' marker that encode puts first.
        for (int i = 1; i < chars.length; ++i) {
            char c = chars[i];
            if (!inTag) {
                if (c == '<') {
                    inTag = true;
                } else {
                    result.append(c);
                }
            } else {
                if (c == '>') {
                    final int codePoint = Integer.parseInt(index.toString());
                    index.setLength(0);
                    // The cast keeps only the low 16 bits, so a code above 65535 wraps around
                    // instead of failing.
                    result.append((char)codePoint);
                    inTag = false;
                } else {
                    index.append(c);
                }
            }
        }
        return result.toString();
    }
}
