package app.layer;

/**
 * Layers for {@link app.ui.view.Widget#setLayer(int)}. A container sorts itself among its
 * children by layer, lower layers first, so these panels draw below the buttons they hold.
 */
public final class Layer {

    /** The board draws below its buttons. */
    public static final int BOARD = -1;

    /** The sliding drawer draws below the board and buttons it holds. */
    public static final int MENU = -1;

    /**
     * Constants only. BOARD and MENU share -1, so layer alone does not order them against each
     * other.
     */
    private Layer() {}
}
