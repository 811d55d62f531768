/*
 * Declares an owner that hands out its saved-state registry, on top of k_2.
 */
package savedstate;

import androidx.lifecycle.k_2;

public interface SavedStateRegistryOwner extends k_2 {
    androidx.savedstate.a_2 getSavedStateRegistry();
}
