/*
 * Holds the latest Context and hands it to listeners: dispatchContext stores it and calls every
 * registered listener, and a listener added later is called at once with the stored Context, if
 * any.
 */
package app.context;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {
  private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();
  private volatile Context context;

  public ContextHolder() {}

  public final void clearContext() {
    this.context = null;
  }

  public final void addListener(ContextListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    // The volatile field is read once, so the null check and the callback use the same value even
    // if clearContext runs in between.
    Context current = this.context;
    if (current != null) {
      listener.onContext(current);
    }

    this.listeners.add(listener);
  }

  public final void dispatchContext(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    this.context = context;
    Iterator iterator = this.listeners.iterator();

    while(iterator.hasNext()) {
      ((ContextListener)iterator.next()).onContext(context);
    }

  }
}
