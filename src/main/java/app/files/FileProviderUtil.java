package app.files;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Temporary files for exports: getUri writes the bytes to a new file in the cache directory and
 * returns it; clearTempFiles deletes every file made so far.
 */
public class FileProviderUtil {
    private static final List<File> tempFiles = new ArrayList<>();

    public static synchronized File getUri(Context context, byte[] data) {
        try {
            // Each call gets a new, unique name, so one export never overwrites another.
            File file = File.createTempFile("export", ".tmp", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            tempFiles.add(file);
            return file;
        } catch (IOException e) {
            // IO failures come out unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Both methods lock the class, so clearing never interleaves with a write.
     */
    public static synchronized void clearTempFiles() {
        for (File file : tempFiles) {
            file.delete();
        }
        tempFiles.clear();
    }
}
