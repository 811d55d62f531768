package app.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/** Keys-values map for creating a ViewModel, passed to a ViewModelProvider.Factory. */
public abstract class CreationExtras {

    /** Typed key for [CreationExtras]. **/
    public interface Key<T> {}

    /**
     * Extras implementation which provides no creation extras. Is a singleton
     */
    public static final class Empty extends CreationExtras {
        /**
         * The sole instance; the constructor is private.
         */
        public static final Empty INSTANCE = new Empty();

        private Empty() {}

        @Override
        public <T> T get(Key<T> key) {
            Intrinsics.checkNotNullParameter(key, "key");
            // Always null for any non-null key; this map is never consulted.
            return null;
        }
    }

    /**
     * Returns a value for the given key if it exists
     *
     * @param key the key who's value should be returned.
     *
     * @return value for given key or null if such a key doesn't exist.
     * */
    public abstract <T> T get(Key<T> key);

   /**
    * Insertion-ordered storage that MutableCreationExtras copies from and writes into.
    */
   private final Map<Key<?>, Object> values = new LinkedHashMap<>();

    public final Map<Key<?>, Object> getMap() {
        return values;
    }
}
