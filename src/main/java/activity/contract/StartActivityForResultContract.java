/*
 * Passes the caller's intent through unchanged and wraps the result code and returned intent in an
 * ActivityResult without inspecting them; it inherits the null synchronous result, so the activity
 * is always launched.
 */
package activity.contract;

import android.content.Context;
import android.content.Intent;

import activity.result.ActivityResult;

public final class StartActivityForResultContract extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion Companion = new Companion();

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
