/*
 * Holds the open session and its file name, and ties the name store and folder navigator to the
 * project files on disk. Creating or loading a project first saves the current one, so the
 * previous session's text is written before the session is replaced. Each project is written as
 * the session's describe text to a file named by a generated id. A separate backup file is read
 * when the main file fails to load. The constructor runs the importer when the name store is
 * missing but save.game exists.
 */
package app.project2;

import app.audio2.ProjectAudioList;
import app.dialog.DialogManager;
import app.model.Session;
import app.notice.NoticeQueue;
import app.screen3.ScreenManager;
import text.Localization;
import app.tutorial.TutorialOverlay;

import game.Game;
import game.ToolState;

public class ProjectController {

    private Session document = new Session(null);
    /**
     * Null means no project is open; saveCurrent and saveBackup then write nothing.
     */
    private String currentName = null;
    private final NameGenerator names;
    private final FolderNavigator navigator;

    public ProjectController() {
        this.names = new NameGenerator();
        this.navigator = new FolderNavigator(this);
        if (names.hasSaveGame()) {
            new ProjectImporter(this).run();
        }
    }

    private void deleteProject(int index, boolean notify) {
        String fileName = getNavigator().getNameAt(index);
        // getName removes the title mapping, so the title is read here and kept for the notice; if
        // no title was stored, the file name is shown instead.
        String title = getNames().getName(fileName);
        // The file name was captured before the entry is removed, because afterwards the index no
        // longer points to it.
        Game.getInput().removeAt(index);
        Game.getInput().getProject(fileName).delete();
        Game.getInput().getBackup(fileName).delete();
        ProjectAudioList.deleteProject(fileName);

        // Clearing currentName when the open project is deleted stops a later save from writing
        // its file again.
        if (currentName != null && currentName.equals(fileName))
            currentName = null;

        if (title == null)
            title = fileName;
        if (notify)
            NoticeQueue.post(33, 0.9f, Localization.formatString(218, title));
    }

    public void closeProject() {
        this.currentName = null;
        ScreenManager.removeScreenOfClass(TutorialOverlay.class);
    }

    public String createProject(String name, boolean tutorial) {
        saveCurrent();
        currentName = getNames().nextName();
        document = new Session(currentName);
        if (!tutorial) {
            // Non-tutorial projects get stage 12; tutorial projects keep the Session default.
            document.stage = 12;
        }
        ToolState.reset();
        getNames().storeName(currentName, name);
        getNavigator().addPlainFolder(currentName);
        // This second save writes the new session, so its file exists at once; the first save
        // wrote the previous project.
        saveCurrent();
        return currentName;
    }

    public void deleteProjectAt(int index) {
        deleteProject(index, true);
        getNavigator().clearRecycleBin();
    }

    public void deleteAllProjects(int index) {
        // Outside the bin, the folder at index is entered first; inside the bin, the bin's own
        // entries are deleted.
        if (!getNavigator().isSelectionMode())
            getNavigator().enterFolder(index);

        int len = getNavigator().getCount();
        // Deleting from the last index down keeps removals from shifting entries that are still to
        // be visited.
        for (int i = len - 1; i >= 0; i--) {
            deleteProject(i, false);
        }
        getNavigator().clearRecycleBin();

        // len is taken before any deletion, so the notice counts every removed entry and uses the
        // singular text when exactly one was removed.
        NoticeQueue.post(33, 0.9f, Localization.formatInt(len == 1 ? 220 : 221, len));
    }

    public Session getDocument() {
        return document;
    }

    public FolderNavigator getNavigator() {
        return navigator;
    }

    public String getCurrentName() {
        return currentName;
    }

    public void importProject(String name, String data) {
        if (data != null) {
            try {
                // The data is first parsed into a throwaway session, so invalid data shows the
                // error banner before any project is created.
                new Session(null).logMessage(data);
            } catch (Exception ex) {
                ex.printStackTrace();
                DialogManager.showBanner(Localization.getString(182));
                return;
            }

            createProject(name, false);
            document.logMessage(data);
            for (int i = 0; i < document.itemCount(); i++) {
                // compute each imported item's height once
                document.itemAt(i).updateHeight();
            }
            DialogManager.showNotice(Localization.getString(21), Localization.getString(180));
        } else {
            DialogManager.showBanner(Localization.getString(182));
        }
    }

    public boolean loadProject(String fileName) {
        // The previous project is saved before the session is replaced.
        saveCurrent();
        document = new Session(fileName);
        currentName = fileName;
        try {
            document.logMessage(Game.getInput().getProject(currentName).readString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                System.out.println("Load from Backup");
                // A fresh session is created before the backup is read, so state left by the
                // failed main load is discarded.
                document = new Session(fileName);
                document.logMessage(Game.getInput().getBackup(currentName).readString());
                return true;
            } catch (Exception e1) {
                e1.printStackTrace();
                DialogManager.showWarning(Localization.getString(183));
                // When both files fail, no project is left open.
                currentName = null;
                return false;
            }
        }
    }

    public NameGenerator getNames() {
        return names;
    }

    public void recycleProject(int index) {
        String name = getNavigator().getNameAt(index);
        // The name is read before the move, because afterwards the index refers to a different
        // entry.
        Game.getInput().moveToRecycle(index);
        String title = getNames().resolveName(name);
        NoticeQueue.postDefault(37, Localization.formatString(217, title));
    }

    public void saveCurrent() {
        if (currentName != null) {
            // Overwrites the file, since append is false, with the full session text.
            Game.getInput().getProject(currentName)
                    .writeString(document.describe(), false);
        }
    }

    public void saveBackup() {
        if (currentName != null) {
            Game.getInput().getBackup(currentName)
                    .writeString(document.describe(), false);
        }
    }
}
