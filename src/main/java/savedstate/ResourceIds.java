/*
 * Holds the view tag key used to store a saved-state registry owner on a view.
 */
package savedstate;

public final class ResourceIds {
    public static final int viewId = R.id.view_tree_saved_state_registry_owner;
}
