package app.project;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    /**
     * A list of all sub items in this node.
     */
    private final List<TreeNode> items;

    /**
     * The settings tree that "owns" this node. Used
     * mostly for triggering re-save of data on the
     * update actions.
     */
    private final SettingsTree tree;

    /**
     * Parent node. Used as a destination path for when
     * this node is moved.
     */
    private TreeNode parent;

    /**
     * Title of this node.
     */
    private String title;

    /**
     * TRUE when this node is a folder.
     */
    private final boolean folder;

    /**
     * Constructs a new data node.
     *
     * @param title Title of the new node.
     */
    public TreeNode(SettingsTree tree, TreeNode parent, String title, boolean folder) {

        this.tree = tree;
        this.parent = parent;
        this.title = title;
        this.folder = folder;
        this.items = new ArrayList<>();
    }

    //=========================================================================
    //
    //          Tree Manipulation Operations
    //
    //=========================================================================

    /**
     * Insert an existing node to a tree node, so it becomes
     * the first index in the list.
     *
     * @param item Item to insert.
     */
    private void insertFirstChild(TreeNode item)
    {
        // The node is not taken out of its old list here; the caller has to do that.
        items.add(0, item);

        // It's also parent now
        item.parent = this;
    }

    /**
     * Adds a new node to the tree structure.
     *
     * @param item Tree data item to add.
     */
    public void addChild(TreeNode item) {
        // The parent of the item is not changed here, so getPath on it still follows whatever
        // parent it was built with.
        items.add(item);
        tree.save();
    }

    /**
     * Create and add a new node to the tree structure.
     *
     * @param title Title of the new node.
     */
    public void createChild(String title, boolean folder) {
        items.add(new TreeNode(tree, this, title, folder));
        tree.save();
    }

    /**
     * Remove a child from the node.
     *
     * @param index Index of the child.
     */
    public TreeNode removeChild(int index) {
        // This does not save the tree, unlike deleteChild.
        return items.remove(index);
    }

    /**
     * Get all children in this node.
     *
     * @return List of child nodes.
     */
    public List<TreeNode> getChildren() {
        // This is the live list, so changes made through it skip save.
        return items;
    }

    /**
     * Get full path to the give node.
     * Joined using fraction slash.
     *
     * @return Node path.
     */
    public String getPath()
    {
        // The root has an empty path, so its direct children show only their own title, for
        // example "A", and deeper nodes show "A ⁄ B".
        if (hasParent()) {
            String parentPath = getParent().getPath();
            if (parentPath.isEmpty()) {
                return getTitle();
            } else {
                return parentPath + " \u2044 " + getTitle();
            }
        } else {
            return "";
        }
    }

    /**
     * Find the last child object.
     *
     * @return Last child.
     */
    public TreeNode getLastChild() {
        // Throws IndexOutOfBoundsException when there are no children.
        return items.get(items.size() - 1);
    }

    /**
     * Get title of this tree node.
     *
     * @return Title of this node.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Find or add a child with given title.
     *
     * @param title Title of child.
     * @param folder Is this node a data folder?
     * @return Index of the node.
     */
    public int findOrAddChild(String title, boolean folder) {
        // Scan for existing match
        for (int i = 0; i < items.size(); ++i) {
            // Returns the first match only; title must not be null, or equals falls back to false
            // only when the stored title is non-null.
            if (items.get(i).getTitle().equals(title)) { return i; }
        }
        // Create new node and return that node
        createChild(title, folder);
        // createChild always appends, so the new node sits at the last index.
        return items.size() - 1;
    }

    /**
     * Get parent node object.
     *
     * @return Parent node object.
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * Object has child elements.
     *
     * @return TRUE when it has.
     */
    public boolean hasChildren() {
        return items.size() > 0;
    }

    /**
     * Does this node has a parent.
     *
     * @return TRUE when it does.
     */
    public boolean hasParent() {
        return parent != null;
    }

    /**
     * Check if this node is a data folder.
     *
     * @return True for folders.
     */
    public boolean isFolder() {
        return folder;
    }

    /**
     * Reparent a node to given index.
     *
     * @param itemIndex Index of node to change.
     * @param targetIndex Index of target node.
     */
    public void reparentChild(int itemIndex, int targetIndex)
    {
        // Out of range: do nothing
        if (itemIndex < 0 || itemIndex >= items.size() || targetIndex < 0 || targetIndex >= items.size())
        { return; }
        // Nothing to do
        if (itemIndex == targetIndex)
        { return; }
        // Move node
        TreeNode move = items.get(itemIndex);
        TreeNode destination = items.get(targetIndex);
        // The target's index was read before the remove, so it is still valid at this point.
        // Removing after the insert keeps the destination reference right even when itemIndex is
        // lower than targetIndex.
        destination.insertFirstChild(move);
        // Remove from its parent
        items.remove(itemIndex);
        // Triggered a tree update
        tree.save();
    }

    /**
     * Move a child node out of a node.
     *
     * @param itemIndex Index of node to change.
     * @return The index where this item should be inserted. -1 if
     *  invalid operation.
     */
    public int moveToParent(int itemIndex) {

        // Operation is invalid past limits
        if (itemIndex < 0 || itemIndex >= items.size())
        { return -1; }

        // Existing parent is required for the operation
        if (!hasParent())
        { return -1; }

        // Move node into our own parent
        TreeNode insert = items.get(itemIndex);
        // The node goes to the front of the parent's list, so the 0 returned is its new index
        // there.
        items.remove(itemIndex);
        getParent().insertFirstChild(insert);

        // Triggered a tree update
        tree.save();
        return 0;
    }

    /**
     * Delete a tree node at given index.
     *
     * @param itemIndex Index of node to delete.
     */
    public void deleteChild(int itemIndex) {
        // Remove the node
        items.remove(itemIndex);
        tree.save();
    }

    /**
     * Move a child node inside this node.
     *
     * @param index Index of child to move.
     * @param target Index of target position.
     * @return TRUE when operation was performed.
     */
    public boolean moveChild(int index, int target) {

        if (index < 0 || index >= items.size())
        { return false; }
        if (target < 0 || target >= items.size())
        { return false; }
        if (index == target)
        { return false; }

        // Grab source node
        TreeNode source = items.get(index);
        // Remove from list
        items.remove(index);
        // Insert at new location
        items.add(target, source);

        // The order has been updated
        tree.save();
        return true;
    }

    /**
     * Set new title for this item.
     * @param title New title.
     */
    public void setTitle(String title) {
        this.title = title;
        tree.save();
    }
}
