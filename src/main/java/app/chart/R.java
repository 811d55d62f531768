package app.chart;

/**
 * TrackScreen's atlas regions and text style, and its texts' indices in strings/en.txt.
 */
final class R {
    static final class id {
        static final int texture_scroll_bar = 33;
        static final int texture_folder_graph = 77;
        static final int texture_undo = 69;
        static final int texture_redo = 60;
        /** Left-aligned text (libGDX's Align.left). */
        static final int style_label = 8;
    }

    static final class string {
        static final int txt_open_project = 505;
        static final int txt_undo_steps = 506;
        static final int txt_redo_steps = 507;
        static final int TXT_TRACK_HISTORY = 508;
    }
}
