package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/** Mutable [CreationExtras] that maps [Key] instances to their values. */
public final class MutableCreationExtras extends CreationExtras {
    /**
     * Creates an instance of [CreationExtras] with initial mapping.
     *
     * @param initialExtras [CreationExtras] that will be used to put in initial values.
     */
    public MutableCreationExtras(CreationExtras initialExtras) {
        Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
        // The initial mappings are copied in, so later set calls change only this map.
        getMap().putAll(initialExtras.getMap());
    }

    // Default-argument form: bit 0 of the mask set means no initial extras.
    public MutableCreationExtras(CreationExtras initialExtras, int mask, DefaultConstructorMarker marker) {
        // With bit 0 set, initialExtras is ignored and the copy starts from Empty; mask 1 gives no
        // initial values.
        this((mask & 1) != 0 ? CreationExtras.Empty.INSTANCE : initialExtras);
    }

   /**
     * Returns a value for the given key if it exists
     *
     * @param key the key who's value should be returned.
     *
     * @return value for given key or null if such a key doesn't exist.
     */
    @Override
    public <T> T get(Key<T> key) {
        Intrinsics.checkNotNullParameter(key, "key");
       // The cast is unchecked; a value of the wrong type fails only where the caller uses it.
       return (T) getMap().get(key);
    }

    /**
     * Associates the given [key] with the given [value].
     * If the map previously contained a mapping for the [key],
     * the old value is replaced by the specified [value].
     *
     * @param key the key who's value should be updated.
     * @param t   the new value for given key.
     * @param <T> value type.
     */
    public <T> void set(Key<T> key, T t) {
        Intrinsics.checkNotNullParameter(key, "key");
        // The value is not checked, so a null may be stored, and get returns null for it as for a
        // missing key.
        getMap().put(key, t);
    }
}
