/*
 * Builds a permission-request intent from an array of permission names and turns the returned
 * extras into a map from each permission to whether it was granted. Before any launch,
 * getSynchronousResult answers at once when the input is empty or every permission is already
 * held, and returns null otherwise so the activity is started. The intent and the result share the
 * same extra key for the permission array.
 */
package activity.contract;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;


import app.ranges.Ranges;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RequestPermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, String[] input) {
        // The intent carries only the request action and the permission array, with no explicit
        // target component.
        return Companion.buildRequestIntent(input);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // A cancelled or failed request yields an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) {
            return MapsKt.emptyMap();
        }
        Collection<Boolean> intentResults = new ArrayList<>(grantResults.length);
        for (int grantResult : grantResults) {
            intentResults.add(grantResult == PackageManager.PERMISSION_GRANTED);
        }
        // zip pairs names and results by position and stops at the shorter list, so 3 names with 2
        // results give 2 entries; a repeated name keeps the later pair's value.
        return (Map<String, Boolean>) MapsKt.toMap(CollectionsKt.zip(ArraysKt.toList(permissions), intentResults));
    }

    @Override
    public SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        // An empty request is answered with an empty map, so no activity is launched.
        if (input.length == 0) {
            return new SynchronousResult<Map<String, Boolean>>(MapsKt.emptyMap());
        }
        // The activity only has to be started when some permission is not granted yet
        for (String permission : input) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        // Capacity comes from mapCapacity of the input size combined with 16 through Ranges.max.
        int capacity = Ranges.max(MapsKt.mapCapacity(input.length), 16);
        // LinkedHashMap keeps the input order, and a repeated permission collapses into one entry.
        Map map = new LinkedHashMap(capacity);
        for (String permission : input) {
            Pair pair = TuplesKt.to(permission, true);
            map.put(pair.getFirst(), pair.getSecond());
        }
        return new SynchronousResult<Map<String, Boolean>>(map);
    }

    public static final class Companion {
        private Companion() {
        }

        public Intent buildRequestIntent(String[] input) {
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            return intent;
        }
    }
}
