/*
 * Keeps the audio files of one project's local folder, projects/<name>_audio/, in a list. The
 * constructor creates the folder if it is missing and then scans it. reload rebuilds the entries
 * from the directory listing, sorts them by file length and recomputes the size suffix. The
 * constructor, refresh and removeAt all call reload. createEntry stores data under a generated
 * name in the session name store and returns a handle for the new file.
 */
package app.audio2;

import app.GameApp;
import com.badlogic.gdx.files.FileHandle;
import game.Game;
import com.badlogic.gdx.Gdx;
import app.timeline.Track;
import app.ui2.Formatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectAudioList {
    
    private String sizeInfo = "";
    
    private final String projectName;
    private final List<AudioEntry> entries;
    private final FileHandle projectFile;
    
    public ProjectAudioList(String projectName) {
        this.projectName = projectName; /* could be null */
        
        entries = new ArrayList<>();
        
        // Without a project name there is no folder and reload never runs, so the list stays empty
        // and getEntry returns only placeholders.
        if (projectName == null) {
            projectFile = null;
        }
        else {
            projectFile = lookupProject(projectName);
            if (!projectFile.exists())
                projectFile.mkdirs();
            reload();
        }
    }
    
    private void deleteAll() {
        for (AudioEntry e : entries) {
            e.delete();
        }
        projectFile.deleteDirectory(); // finally remove the directory
    }
    
    public static void deleteProject(String projectName) {
        // Construction scans the folder, so every file has an entry before the files are deleted
        // and the directory is removed.
        new ProjectAudioList(projectName).deleteAll();
    }
    
    private void reload() {
        entries.clear();
        
        FileHandle[] systemEntries = projectFile.list();
        
        long total = 0;
        
        for (FileHandle e : systemEntries) {
            entries.add(new AudioEntry(projectName, e));
            total += e.length();
        }
        
        // Ascending length: files of 30, 10 and 20 bytes are listed as 10, 20, 30. Indexes for
        // getEntry and removeAt follow this order.
        Collections.sort(entries, (a, b) -> compareBySize(a, b));
        
        // An empty folder, or one holding only zero-length files, gives an empty suffix instead of
        // "(size)".
        if (total == 0) {
            sizeInfo = "";
        }
        else {
            sizeInfo = " (" + Formatter.formatBytes(total) + ")";
        }
    }

    public static FileHandle lookupProject(String projectName) {
        return Gdx.files.local("projects/" + projectName + "_audio/");
    }

    private static int compareBySize(AudioEntry a, AudioEntry b) {
        long s1 = a.getFile().length();
        long s2 = b.getFile().length();
        return Long.compare(s1, s2);
    }

    public static void refreshCache() {
        GameApp.host.clearCache();
    }
    
    public void refresh() {
        reload();
    }
    
    public void removeAt(int index) {
        AudioEntry entry = entries.get(index);
        entry.delete();
        
        // remove references to the entry from the clip manager of each secondary track
        for (int i = 0; i < Game.getProgress().itemCount(); i++) {
            Track track = Game.getLevelAt(i);
            if (track.isSecondary()) {
                track.getClipManager().removeClipsOf(entry);
            }
        }
        
        // Rescanning after the deletion keeps the indexes and the size suffix in step with the
        // directory.
        reload();
    }
    
    public int getCount() {
        return entries.size();
    }
    
    public AudioEntry getEntry(int index){
        if (index >= 0 && index < entries.size()) {
            return entries.get(index);
        }
        else {
            return new AudioEntry(projectName, null);
        }
    }

    /**
     * Linear search on the file name; returns null if no file matches.
     */
    public AudioEntry findEntry(String name) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getLabel().equals(name)) {
                return entries.get(i);
            }
        }
        return null;
    }
    
    public FileHandle createEntry(String data) {
        String name = Game.getSession().getNames().nextName();
        Game.getSession().getNames().storeName(AudioEntry.joinPath(projectName, name), data);
        // Only the handle is returned here; no file is written.
        return projectFile.child(name);
    }

    public String getSizeInfo() {
        return sizeInfo;
    }
    
}
