/*
 * Keeps a tree of folders and project entries, loaded from a SettingsTree named structure.data,
 * and a current node that every index-based call acts on. The constructor rebuilds the tree from
 * the files in the projects directory when loading throws, or when the root is empty while files
 * exist. Because indexes refer to the children of the current node, callers must re-read names and
 * counts after any navigation. A reserved title marks a recycle bin folder under the root. While
 * the current node is the bin, the navigator is in selection mode, and emptying removes the bin
 * once it has no children.
 */
package app.project2;

import app.notice.NoticeQueue;

import app.project.SettingsTree;
import app.project.TreeNode;

import text.Localization;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

public class FolderNavigator {
    private final ProjectController owner;
    private SettingsTree structure;
    /**
     * Node whose children the index-based methods read and change; it starts at the root.
     */
    private TreeNode current;

    public FolderNavigator(ProjectController owner) {
        this.owner = owner;
        FileHandle location = Gdx.files.local("projects/");
        if (!location.exists()) {
            location.mkdirs();
        }

        try {
            this.structure = new SettingsTree("structure.data");

            // An empty root while project files exist means the loaded tree has no entries for
            // them, so it is rebuilt from the directory.
            if (!structure.getRoot().hasChildren() && location.list().length > 0) {
                System.out.println("Structure file might be corrupted, rebuilding...");
                rebuildStructure();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            rebuildStructure();
        }

        current = structure.getRoot();
    }

    private void rebuildStructure() {
        Gdx.files.local("structure.data").delete();
        this.structure = new SettingsTree("structure.data");
        FileHandle projects = Gdx.files.local("projects/");
        for (FileHandle child : projects.list()) {
            // Each plain file whose name does not contain "backup" becomes a non-folder child of
            // the root; directories are skipped, so any folder layout is lost.
            if (!child.isDirectory() && !child.name().contains("backup")) {
                structure.getRoot().createChild(child.name(), false);
            }
        }
    }

    public void setNameAt(int index, String name) {
        if (isFolderAt(index))
            current.getChildren().get(index).setTitle(name);
    }

    public boolean isFolderAt(int index) {
        // Negative or too-large indexes give false instead of throwing, which is why several
        // mutators check this first.
        if (index >= current.getChildren().size() || index < 0)
            return false;
        return current.getChildren().get(index).isFolder();
    }

    public boolean isEmpty2(){
        return getStructure().getChildren().size()==0;
    }

    public void removeAt(int index) {
        current.deleteChild(index);
    }

    public void addFolder(String name) {
        current.createChild(name, true);
    }

    public void addPlainFolder(String name) {
        current.createChild(name, false);
    }

    public void navigateUp() {
        if (current.hasParent()) {
            current = current.getParent();
        }
    }

    public void enterFolder(int index) {
        if (isFolderAt(index)) {
            current = current.getChildren().get(index);
        }
    }

    public FileHandle getProject(String name) {
        return Gdx.files.local("projects/" + name);
    }

    public FileHandle getBackup(String name) {
        return Gdx.files.local("projects/" + name + "_backup");
    }

    public String getNameAt(int index) {
        // Out-of-range indexes return the literal text "null", not a null reference.
        if (index >= current.getChildren().size() || index < 0)
            return "null";
        return current.getChildren().get(index).getTitle();
    }

    public int getCount() {
        return current.getChildren().size();
    }

    public String getName(int index) {
        // Folders show their stored title and the bin shows a localized label. Projects show the
        // title mapped from their file name, and resolveName falls back to the file name when no
        // title is stored.
        if (isFolderAt(index)) {
            if (isRecycleAt(index)) {
                return Localization.getString(226);
            }
            return getNameAt(index);
        }

        return owner.getNames().resolveName(getNameAt(index));
    }

    public TreeNode getRecycleBin() {
        // findOrAddChild creates the bin under the root if it is absent, so this getter can change
        // the tree.
        int index = getStructure().findOrAddChild("<recycle_bin_folder_music_creator>", true);
        return getStructure().getChildren().get(index);
    }

    public void clearRecycleBin() {
        // While viewing a bin that still holds items this does nothing. Otherwise the view jumps
        // to the root and the bin is deleted if it is empty, even if findOrAddChild just created
        // it.
        if (isSelectionMode() && current.hasChildren()) return;

        goRoot();

        int index = current.findOrAddChild("<recycle_bin_folder_music_creator>", true);
        TreeNode node = current.getChildren().get(index);
        if (!node.hasChildren()) {
            current.deleteChild(index);
        }
    }

    public void goRoot() {
        current = structure.getRoot();
    }

    public TreeNode getStructure() {
        return structure.getRoot();
    }

    public boolean isAtRoot() {
        return current == structure.getRoot();
    }

    /**
     * True when the child has children.
     */
    public boolean hasChildrenAt(int index) {
        // There is no range check, so an out-of-range index throws; deleteFolder calls isFolderAt
        // before reaching this.
        return current.getChildren().get(index).hasChildren();
    }

    public String getCurrentName() {
        if (current.getTitle().equals("<recycle_bin_folder_music_creator>")) {
            return Localization.getString(226);
        }
        // Outside the bin, the node's path is shown rather than only its title.
        return current.getPath();
    }

    public boolean hasProjects() {
        return !structure.getRoot().hasChildren();
    }

    public boolean isSelectionMode() {
        return current.getTitle().equals("<recycle_bin_folder_music_creator>");
    }

    public boolean isRecycleAt(int index) {
        return current.getChildren().get(index).getTitle().equals("<recycle_bin_folder_music_creator>");
    }

    public void moveToRecycle(int index) {
        // Folders are not moved. The removed node is reattached under the root's bin, which is
        // created if needed.
        if (isFolderAt(index)) return;

        TreeNode node = current.removeChild(index);
        getRecycleBin().addChild(node);
    }

    public void deleteFolder(int index) {
        if (!isFolderAt(index)) return;

        // Only folders without children are deleted, and the notice is posted before the removal,
        // while the name can still be read.
        if (!hasChildrenAt(index)) {
            NoticeQueue.post(33, 0.9f,
                    Localization.formatString(219,
                            getName(index)));

            current.deleteChild(index);
        }
    }

    public void moveItem(int fromIndex, int toIndex) {
        // The target must be a folder and the bin itself cannot be moved; reparentChild receives
        // both indexes as they stand in the current node.
        if (!isFolderAt(toIndex)) return;

        if (isRecycleAt(fromIndex)) return;

        current.reparentChild(fromIndex, toIndex);
    }

    public boolean canMoveItem(int fromIndex, int toIndex) {
        // Calls moveChild, so the reorder happens here; the boolean is whatever moveChild reports.
        return current.moveChild(fromIndex, toIndex);
    }

    public void removeItem(int index) {
        if (isRecycleAt(index)) return;

        // Moves the entry from the current node up into its parent; the bin entry is exempt.
        current.moveToParent(index);
    }

    public void deleteItemAt(int index) {
        // Acts only inside the bin. The entry moves up to the root, and clearRecycleBin then
        // deletes the bin if it is now empty.
        if (isSelectionMode()) {
            removeItem(index);
            clearRecycleBin();
        }
    }
}
