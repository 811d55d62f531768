/*
 * Represents one audio file in a project folder, using project name and file name as its key in
 * the session name store. It reads and writes cached text under that key, builds the file's
 * Waveform on first request, and deletes the file together with its waveform cache file.
 */
package app.audio2;

import com.badlogic.gdx.files.FileHandle;
import game.Game;

public class AudioEntry {
    
    private Waveform waveform;
    
    private final String projectName;
    private final FileHandle file;
    private final String label;
    
    public AudioEntry(String projectName, FileHandle file) {
        this.projectName = projectName;
        this.file = file;
        // A null file gives the placeholder label "-"; ProjectAudioList.getEntry returns such an
        // entry for an out-of-range index.
        if (file == null) {
            label = "-";
        }
        else {
            label = file.name();
        }
    }
    
    private String fullPath() {
        return projectName + "/" + getLabel();
    }
    
    public static String joinPath(String project, String name) {
        return project + "/" + name;
    }
    
    public void delete() {
        Game.getSession().getNames().getName(fullPath());
        // Runs before the file deletion and needs a non-null file, because the cache name is built
        // from the file path.
        Waveform.deleteWaveform(file); // also delete waveform
        file.delete(); // delete audio file this entry points to
    }
    
    public String getLabel() {
        return label;
    }
    
    public FileHandle getFile() {
        return file;
    }
    
    public String readCache() {
        return Game.getSession().getNames().resolveName(fullPath());
    }
    
    public Waveform getWaveform() {
        if (waveform == null) {
            // Built on the first call and kept for every later call.
            waveform = new Waveform(file);
        }
        return waveform;
    }
    
    public void writeCache(String text) {
        Game.getSession().getNames().storeName(fullPath(), text);
    }
    
}
