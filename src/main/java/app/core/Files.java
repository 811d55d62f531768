package app.core;

import com.badlogic.gdx.files.FileHandle;

public interface Files {

	/**
	 * Selects how getFileHandle resolves a path.
	 */
	public enum FileType {
		Classpath, Internal, External, Absolute, Local;
	}

    /**
     * Resolves the path as a classpath resource.
     */
    FileHandle classpath (String path);

    /** Returns a handle representing a file or directory.
	 *
	 * @param type Determines how the path is resolved.
	 * @see FileType */
    FileHandle getFileHandle (String path, FileType type);

    FileHandle internal (String path);

    String getExternalStoragePath ();

	String getLocalStoragePath ();
}
