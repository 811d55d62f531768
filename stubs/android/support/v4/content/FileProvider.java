/*
 * Stand-in for android.support.v4.content.FileProvider (Android support library, not served by the
 * registries reached here). It has only the member the older version's MidiController calls:
 * getUriForFile gives a content:// Uri of the provider's authority for the file.
 */
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Uses the absolute path as is and accepts any file; the support library's FileProvider
        // maps it through configured roots and throws IllegalArgumentException for a file outside
        // them.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
