package activity.result;

import android.content.Intent;

/**
 * The result code and data an activity started for a result returned.
 */
public final class ActivityResult {
    /**
     * Both values are stored as given; the Intent is not copied.
     */
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
