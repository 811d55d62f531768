package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception into a file of the folder it is given, then
 * hands the exception on to the handler that was installed before it.
 */
public class CustomizedExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Read once at construction, so this handler must be created before it is installed as the
     * default; otherwise it would hand the exception back to itself.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
    private final File folder;

    public CustomizedExceptionHandler(String folder) {
        this.folder = new File(folder);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        folder.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(folder, System.currentTimeMillis() + ".stacktrace")))) {
            throwable.printStackTrace(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when no default handler was installed before, and the exception then ends here once
        // written.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
