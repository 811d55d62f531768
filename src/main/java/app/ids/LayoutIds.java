/*
 * Two int constants, inlined by the compiler into every reader.
 */
package app.ids;

public final class LayoutIds {
    public static final int layoutFirst = 0x7f0c0004;
    public static final int layoutSecond = 0x7f0c0102;
}
