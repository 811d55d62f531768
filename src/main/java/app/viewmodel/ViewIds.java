/*
 * Holds a single Android resource id, assigned in a static initializer.
 */
package app.viewmodel;

public final class ViewIds {

    // Android resource id.
    public static final int LAYOUT_ID;

    static {
        LAYOUT_ID = 2131230919;
    }
    
}
