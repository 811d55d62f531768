package app.context;

import android.content.Context;

/**
 * Called by {@link ContextHolder} with the context once it is available.
 */
public interface ContextListener {
  /**
   * Called with the context as soon as ContextHolder has one.
   */
  void onContext(Context context);
}
