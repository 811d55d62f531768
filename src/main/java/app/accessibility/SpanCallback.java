package app.accessibility;

import android.os.Bundle;

/**
 * Receives the clicks that {@link AccessibleSpan} forwards: the span's position and a bundle with
 * its id.
 */
public interface SpanCallback {
    /**
     * Called once for each click the span forwards.
     */
    void dispatchClick(int position, Bundle args);
}
