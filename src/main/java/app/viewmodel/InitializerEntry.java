/*
 * Pairs a ViewModel class with the function that builds it from CreationExtras; ViewModelFactory
 * compares this class with the requested one and calls the function on a match.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import b3.l_2;

import c3.k_2;

public final class InitializerEntry<T extends ViewModel> {
    private final Class<T> modelClass;
    private final l_2<CreationExtras, T> initializer;

    @SuppressWarnings("unchecked")
    public InitializerEntry(
            Class<T> clazz,
            l_2<? super CreationExtras, ? extends T> initializer) {
        k_2.e(clazz, "clazz");
        k_2.e(initializer, "initializer");
        this.modelClass = clazz;
        // An unchecked cast narrows the wildcard function type to exact types.
        this.initializer = (l_2<CreationExtras, T>) initializer;
    }

    public final Class<T> getModelClass() {
        return modelClass;
    }

    public final l_2<CreationExtras, T> getInitializer() {
        return initializer;
    }
}
