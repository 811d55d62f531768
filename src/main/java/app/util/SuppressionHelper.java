package app.util;

import arrays.ArrayUtil;

import checks.Preconditions;

import java.lang.reflect.Method;

import random.RandomSource;
import random.StorageRandom;

public class SuppressionHelper {
    /**
     * Hands exception to cause's suppressed list through the reflected method, and does nothing
     * when no matching method was found. Any failure, including a check failure or an invocation
     * error, is rethrown unchanged and undeclared.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Preconditions.checkNotNullParameter(cause, "cause");
            Preconditions.checkNotNullParameter(exception, "exception");
            Method method = ReflectionCache.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // rethrow itself throws, so this throw is never reached; it only lets the compiler see
            // the branch end.
            throw rethrow(thrown);
        }
    }

    public RandomSource createProvider() {
        return new StorageRandom();
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class ReflectionCache {
        public static final ReflectionCache INSTANCE = new ReflectionCache();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        private ReflectionCache() {
        }

        static {
            // getMethods lists public methods only, inherited ones included.
            Method[] methods = Throwable.class.getMethods();
            Preconditions.checkNotNullValue(methods, "throwableMethods");
            Method suppressedGetter = null;
            Method method = null;
            for (Method candidate : methods) {
                if (Preconditions.areEqual(candidate.getName(), "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Preconditions.checkNotNullValue(parameterTypes, "it.parameterTypes");
                    // First candidate whose parameter types reduce to exactly Throwable wins;
                    // other overloads are ignored.
                    if (Preconditions.areEqual(ArrayUtil.singleOrNull(parameterTypes), Throwable.class)) {
                        method = candidate;
                        break;
                    }
                }
            }
            // Stays null when no match exists, which turns addSuppressed into a no-op.
            addSuppressedMethod = method;
            int length = methods.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                Method current = methods[index];
                // Matched by name alone; the first getSuppressed found is kept.
                if (Preconditions.areEqual(current.getName(), "getSuppressed")) {
                    suppressedGetter = current;
                    break;
                }
                index++;
            }
            getSuppressedMethod = suppressedGetter;
        }
    }
}
