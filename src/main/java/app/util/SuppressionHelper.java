/*
 * Base helper for two platform-dependent operations: adding a suppressed throwable and creating a
 * random provider. addSuppressed calls Throwable.addSuppressed through a method looked up once by
 * reflection in a nested holder. Subclasses override either operation when the SDK level allows
 * it. Anything thrown by the null checks or by the reflective call is rethrown as is rather than
 * wrapped.
 */
package app.util;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

import kotlin.random.Random;
import kotlin.random.FallbackThreadLocalRandom;

public class SuppressionHelper {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = ReflectionCache.addSuppressedMethod;
            // A null method means this Throwable has no addSuppressed(Throwable), and the call
            // then does nothing.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Random createProvider() {
        // Returns the default provider, used whenever no subclass picks a newer one.
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static final class ReflectionCache {
        public static final ReflectionCache INSTANCE = new ReflectionCache();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        private ReflectionCache() {
        }

        static {
            // getMethods lists public methods, including inherited ones.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            Method suppressedGetter = null;
            Method method = null;
            for (Method candidate : methods) {
                if (Intrinsics.areEqual(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // singleOrNull yields the sole parameter type, or null when there are zero or
                    // several, so only the one-argument overload matches.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        method = candidate;
                        break;
                    }
                }
            }
            addSuppressedMethod = method;
            int length = methods.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                Method current = methods[index];
                // The first public method named getSuppressed is taken, with no check of its
                // parameters.
                if (Intrinsics.areEqual(current.getName(), "getSuppressed")) {
                    suppressedGetter = current;
                    break;
                }
                index++;
            }
            getSuppressedMethod = suppressedGetter;
        }
    }
}
