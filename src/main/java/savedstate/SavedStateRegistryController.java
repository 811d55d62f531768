/*
 * Builds and drives the saved-state registry for one owner. create makes a controller with a fresh
 * registry, performAttach connects it to the owner's lifecycle, and performRestore and performSave
 * pass bundles to the registry. Attaching is allowed only while the lifecycle is INITIALIZED.
 * performRestore attaches first if that has not happened yet, so a first restore carries the same
 * requirement.
 */
package savedstate;

import android.os.Bundle;

import androidx.savedstate.Recreator;

import c3.g_2;
import c3.k_2;

public final class SavedStateRegistryController {
    private final SavedStateRegistryOwner owner;
    private final androidx.savedstate.a_2 savedStateRegistry;
    /**
     * Set true by performAttach and read by performRestore, so that a restore does not attach a
     * second time.
     */
    private boolean restored;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        private Companion() {
        }

        /**
         * The g_2 argument is ignored; it only selects this constructor.
         */
        public Companion(g_2 marker) {
            this();
        }

        public final SavedStateRegistryController create(SavedStateRegistryOwner owner) {
            k_2.e(owner, "owner");
            return new SavedStateRegistryController(owner, null);
        }
    }

    private SavedStateRegistryController(SavedStateRegistryOwner savedStateRegistryOwner) {
        this.owner = savedStateRegistryOwner;
        this.savedStateRegistry = new androidx.savedstate.a_2();
    }

    public SavedStateRegistryController(SavedStateRegistryOwner savedStateRegistryOwner, g_2 marker) {
        this(savedStateRegistryOwner);
    }

    public static final SavedStateRegistryController create(SavedStateRegistryOwner owner) {
        return Companion.create(owner);
    }

    public final androidx.savedstate.a_2 getSavedStateRegistry() {
        return this.savedStateRegistry;
    }

    public final void performAttach() {
        androidx.lifecycle.g_2 lifecycle = this.owner.a();
        // Throws unless the lifecycle is exactly INITIALIZED, so attaching later in the owner's
        // life fails.
        if (lifecycle.b() != androidx.lifecycle.g_2.b_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
        }
        lifecycle.a(new Recreator(this.owner));
        this.savedStateRegistry.e(lifecycle);
        this.restored = true;
    }

    /**
     * Hands the bundle to the registry only after attaching, and only if the lifecycle state's f
     * check against STARTED is false; otherwise it throws with the current state in the message.
     */
    public final void performRestore(Bundle savedState) {
        if (!this.restored) {
            performAttach();
        }
        androidx.lifecycle.g_2 lifecycle = this.owner.a();
        if (!lifecycle.b().f(androidx.lifecycle.g_2.b_2.STARTED)) {
            this.savedStateRegistry.f(savedState);
            return;
        }
        throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.b()).toString());
    }

    public final void performSave(Bundle outBundle) {
        k_2.e(outBundle, "outBundle");
        this.savedStateRegistry.g(outBundle);
    }
}
