/*
 * Stores a saved-state registry owner on a view as its tag under ResourceIds.viewId.
 */
package savedstate;

import android.view.View;

import c3.k_2;

public final class ViewTreeOwners {
    public static final void setViewTreeSavedStateRegistryOwner(View view, SavedStateRegistryOwner owner) {
        k_2.e(view, "<this>");
        view.setTag(ResourceIds.viewId, owner);
    }
}
