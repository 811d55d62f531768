/*
 * Chooses the random provider: on SDK level 34 or higher, or when the level cannot be detected, it
 * returns a ThreadLocalRandomProvider, and otherwise whatever the parent chain supplies. The
 * SDK-gated suppression behaviour is inherited from the KitKat helper. It keeps its own lazily
 * initialised copy of the SDK level, which is detected the same way.
 */
package app.compat.v34;

import app.compat.v19.KitKatSuppressionHelper;

import app.random.ThreadLocalRandomProvider;

import kotlin.random.Random;

public class Api34SuppressionHelper extends KitKatSuppressionHelper {
    /**
     * A null level means detection failed or the code is not running on Android, and that case is
     * treated as supporting every version.
     */
    private final boolean isAtLeastSdk(int version) {
        Integer sdk = SdkVersionHolder.sdkVersion;
        return sdk == null || sdk.intValue() >= version;
    }

    @Override
    public Random createProvider() {
        // For example, level 33 falls through to the base provider.
        return isAtLeastSdk(34) ? new ThreadLocalRandomProvider() : super.createProvider();
    }
    private static final class SdkVersionHolder {
        public static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        public static final Integer sdkVersion;

        private SdkVersionHolder() {
        }

        // SDK level read reflectively; null when unavailable or not positive.
        static {
            Integer detected;
            Integer result = null;
            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                detected = value instanceof Integer ? (Integer) value : null;
            } catch (Throwable e) {
                detected = null;
            }
            if (detected != null && detected.intValue() > 0) {
                result = detected;
            }
            sdkVersion = result;
        }
    }
}
