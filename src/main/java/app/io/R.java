package app.io;

/**
 * Indices of FileAccess's texts in strings/en.txt.
 */
final class R {
    static final class string {
        static final int txt_pick_content = 503;
        static final int txt_pick_target = 504;
    }
}
