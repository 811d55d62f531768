package app.core;

/** A LifecycleListener will be informed of life cycle events such as when the application is paused, resumed and disposed.
 *
 * @see Application */
public interface LifecycleListener {
	/** Called when the {@link Application} is paused. */
	public void pause ();

	/** Called when the {@link Application} is resumed from a paused state. */
	public void resume ();

	/** Called when the {@link Application} is destroyed. */
	public void dispose ();
}
