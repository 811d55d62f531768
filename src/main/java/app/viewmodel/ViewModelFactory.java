package app.viewmodel;

import androidx.lifecycle.F_2;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import c3.k_2;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final InitializerEntry<?>[] initializers;

    public ViewModelFactory(InitializerEntry<?>... initializers) {
        k_2.e(initializers, "initializers");
        this.initializers = initializers;
    }

    @Override
    public ViewModel create(Class cls) {
        return F_2.a(this, cls);
    }

    /**
     * Creates a new instance of the given `Class`.
     *
     * @param <T>      the type of the ViewModel to create.
     * @param modelClass a `Class` whose instance is requested.
     * @param extras     an additional information for this creation request.
     * @return a newly created ViewModel.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        k_2.e(modelClass, "modelClass");
        k_2.e(extras, "extras");
        
       ViewModel viewModel = null;
        // The loop does not stop at the first match, so the last entry for a class decides. A
        // non-ViewModel result from it discards any earlier match.
        for (InitializerEntry<?> initializer : initializers) {
            
           // Classes must match exactly; an entry for a superclass does not serve a subclass.
           if (k_2.a(initializer.getModelClass(), modelClass)) {
                Object created = initializer.getInitializer().h(extras);
                if (created instanceof ViewModel) {
                    viewModel = (ViewModel) created;
                } else {
                    viewModel = null;
                }
            }
        }
        // This is reached when no entry matches or when the last matching initializer returned no
        // ViewModel.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class " +
                    modelClass.getName());
        }
        return (T) viewModel;
    }
}
