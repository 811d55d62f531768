package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import b3.l_2;

import c3.k_2;

import java.util.ArrayList;
import java.util.List;

public final class ViewModelFactoryBuilder {
    private final List<InitializerEntry<?>> initializers = new ArrayList<>();

    /**
     * Add information to the builder on how to create ViewModels of type [T]
     *
     * @param <T>           the type of the ViewModel to add.
     * @param clazz        the class of type [T].
     * @param initializer the lambda to create the ViewModel within
     *                    the ViewModelProvider.Factory.create(Class<T>, CreationExtras)
     *                    function.
     */
    public <T extends ViewModel> void addInitializer(h3.b_2<T> clazz,
                                                   l_2<? super CreationExtras, ? extends T> initializer) {
        k_2.e(clazz, "clazz");
        k_2.e(initializer, "initializer");
        // Entries keep their add order; if a class is added twice, the built factory uses the
        // later one.
        initializers.add(new InitializerEntry<>(a3.a_2.a(clazz), initializer));
    }

    /**
     * Builds an instance of the [ViewModelProvider.Factory].
     * If there is no initializer set for a given class type,
     * accessing the instance of that class will throw an IllegalArgumentException.
     */
    public ViewModelProvider.Factory build() {
        // The array is a snapshot, so initializers added after build do not reach factories
        // already built.
        return new ViewModelFactory(initializers.toArray(new InitializerEntry[0]));
    }
}
