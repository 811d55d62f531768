/*
 * Android glue that builds picker, save, share and store intents, copies data between content URIs
 * and local files, deletes empty documents, and resolves a URI's display name. The UI helpers show
 * a URL in a WebView dialog and record display-cutout rectangles into BoundsTracker when insets
 * arrive. Failures are caught and printed, never thrown to callers.
 */
package app.io;

import com.badlogic.gdx.files.FileHandle;
import text.Localization;
import game.core.BoundsTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.WebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * File handling through the Storage Access Framework: files are picked,
 * created and copied through system intents and content URIs.
 */
public class FileAccess {
    /**
     * Creates an intent that asks the user to choose a document to open,
     * with persistable read access.
     */
    public static Intent createMultiPickerIntent() {
        Intent metaIntent;
        metaIntent = new Intent();
        metaIntent.setType("*/*");
        metaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        metaIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        metaIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        metaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        metaIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return Intent.createChooser(metaIntent, Localization.getString(R.string.txt_pick_content));
    }

    /**
     * Unlike the multi-picker, this adds no persistable or read grant flags, so access rests on
     * the default grant from the result.
     */
    public static Intent createAudioPickerIntent() {
        Intent metaIntent;
        metaIntent = new Intent();
        metaIntent.setType("audio/*");
        metaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        metaIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        metaIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return Intent.createChooser(metaIntent, Localization.getString(R.string.txt_pick_content));
    }

    /**
     * Same as createMultiPickerIntent, but without the grant flags.
     */
    public static Intent createAnyPickerIntent() {
        Intent metaIntent;
        metaIntent = new Intent();
        metaIntent.setType("*/*");
        metaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        metaIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        metaIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        return Intent.createChooser(metaIntent, Localization.getString(R.string.txt_pick_content));
    }

    public static Intent createSaveIntent(String name) {
        Intent metaIntent;
        metaIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        if (name.endsWith(".mp3")) {
            metaIntent.setType("audio/mpeg");
        } else if (name.endsWith(".wav")) {
            metaIntent.setType("audio/x-wav");
        } else if (name.endsWith(".ogg")) {
            metaIntent.setType("audio/ogg");
        } else if (name.endsWith(".flac")) {
            metaIntent.setType("audio/flac");
        } else if (name.endsWith(".mid")) {
            metaIntent.setType("audio/midi");
        } else if (name.endsWith(".zip")) {
            metaIntent.setType("application/zip");
        } else {
            metaIntent.setType("*/*");
        }
        metaIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        metaIntent.putExtra(Intent.EXTRA_TITLE, name);
        return Intent.createChooser(metaIntent, Localization.getString(R.string.txt_pick_target));
    }

    /**
     * Copies in 4096-byte chunks until read returns -1. It neither flushes nor closes; the
     * callers' try-with-resources blocks do both.
     */
    private static void copyStream(final BufferedInputStream input, final BufferedOutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead = input.read(buffer);
        while (bytesRead != -1) {
            output.write(buffer, 0, bytesRead);
            bytesRead = input.read(buffer);
        }
    }

    /**
     * Data flows from the content URI target into the FileHandle source. write(false) overwrites
     * the file instead of appending.
     */
    public static void copyUriTo(final Activity app, Uri target, FileHandle source) {
        try (BufferedInputStream localInputStream = new BufferedInputStream(app.getContentResolver().openInputStream(target));
             BufferedOutputStream fileOutputStream = new BufferedOutputStream(source.write(false))) {
            copyStream(localInputStream, fileOutputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exportFile(final Activity app, final File source, final Uri target) {
        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(source));
             BufferedOutputStream outputStream = new BufferedOutputStream(app.getContentResolver().openOutputStream(target))) {
            copyStream(inputStream, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the document behind the given uri, but only if it is empty.
     */
    public static void deleteDocument(final Activity app, final Uri target) {
        try {
            ContentResolver resolver = app.getContentResolver();
            try (InputStream inputStream = resolver.openInputStream(target)) {
                // Deletes only when the first read reports end of stream, which means an empty
                // document.
                if (inputStream != null && inputStream.read() == -1) {
                    DocumentsContract.deleteDocument(resolver, target);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showMessage(Activity activity, String message) {
        // The WebView and dialog are made on the UI thread, as Android requires for views.
        activity.runOnUiThread(() -> onMessage(activity, message));
    }

    public static void installInsetsListener(Activity activity) {
        BoundsTracker.clear();
        // DisplayCutout exists only from API 28 (P), so older devices get no listener.
        // BoundsTracker is cleared only here, and each insets dispatch adds the current
        // rectangles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener((v, windowInsets) -> handleCutout(v, windowInsets));
        }
    }

    private static WindowInsets handleCutout(View v, WindowInsets windowInsets) {
        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout != null) {
            List<Rect> rects = cutout.getBoundingRects();
            for (Rect rect : rects) {
                BoundsTracker.addRect(rect.left, rect.top, rect.width(), rect.height());
            }
        }
        // Passing the insets on keeps the view's default inset handling.
        return v.onApplyWindowInsets(windowInsets);
    }

    private static void onMessage(final Activity app, String message) {
        WebView page = new WebView(app);
        // message is loaded as a URL, not shown as text.
        page.loadUrl(message);
        new AlertDialog.Builder(app).setView(page).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Opens the store page of the package named by message.
     */
    public static void showNotice(Activity activity, String message) {
        try {
            // The market: scheme needs an app that handles it. If none is installed, the exception
            // is printed and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + message)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Activity activity, String boxTitle, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            activity.startActivity(Intent.createChooser(sendIntent, boxTitle));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1.
     */
    @SuppressLint("Range")
    public static String getFileName(final Activity app, Uri uri) {
        String result = null;
        if (uri.getScheme() == null) {
            // A URI with no scheme gives the text "null", not a null reference.
            return "null";
        }
        if (uri.getScheme().equals("content")) {
            try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        }
        // Falls back to the last path segment: a path "/docs/a/b.wav" gives "b.wav".
        if (result == null) {
            result = uri.getPath();
            if (result == null) {
                return "null";
            }
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Opens the system dialog for creating a document with the given file name.
     * The result arrives in the activity's {@code onActivityResult} under {@code requestCode}.
     */
    public static void pickFile(final Activity activity, String filename, int requestCode) {
        try {
            activity.startActivityForResult(createSaveIntent(filename), requestCode);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
