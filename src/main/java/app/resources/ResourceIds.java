/*
 * Holds a single int resource id constant, set once in the static initializer.
 */
package app.resources;

public final class ResourceIds
{
    public static final int resId;

    static {
        resId = 2131230916;
    }
}
