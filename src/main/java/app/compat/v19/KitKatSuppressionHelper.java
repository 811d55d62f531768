/*
 * Adds one throwable as suppressed by another. When the detected Android SDK level is 19 or higher
 * it calls Throwable.addSuppressed directly; otherwise it defers to the reflective parent
 * implementation. The level is read once, when the nested holder class is first touched, and is
 * cached in a static field.
 */
package app.compat.v19;

import app.util.SuppressionHelper;

import kotlin.jvm.internal.Intrinsics;

public class KitKatSuppressionHelper extends SuppressionHelper {
    /**
     * Returns true when no SDK level was detected, so non-Android runtimes take the direct path;
     * e.g. level 18 checked against 19 gives false.
     */
    private final boolean isAtLeastSdk(int version) {
        Integer sdk = SdkVersionCache.sdkVersion;
        return sdk == null || sdk.intValue() >= version;
    }

    @Override
    public void addSuppressed(Throwable cause, Throwable exception) {
        Intrinsics.checkNotNullParameter(cause, "cause");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }
    private static final class SdkVersionCache {
        public static final SdkVersionCache INSTANCE = new SdkVersionCache();
        public static final Integer sdkVersion;

        private SdkVersionCache() {
        }

        // SDK level read reflectively; null when unavailable or not positive.
        static {
            Integer detected;
            Integer result = null;
            try {
                // Any failure here, including the class being absent off Android, is caught below,
                // so the holder's initialisation does not fail.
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
