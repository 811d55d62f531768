package app.core;

/** Stores key-value pairs, that make up the preferences of an application.
 * <p>
 * Use {@link Application#getPreferences(String)} to get the Preferences for an application.
 * @see Application#getPreferences(String) */
public interface Preferences {

	/** Puts an boolean for the name key. */
	public Preferences putBoolean (String key, boolean val);

	/** Puts an integer for the name key. */
	public Preferences putInteger (String key, int val);

	/** Puts an long for the name key. */
	public Preferences putLong (String key, long val);

	/**
	 * The put methods return a Preferences, so calls can be chained. Getters that take defValue
	 * return it when the key is absent.
	 */
	public boolean getBoolean (String key, boolean defValue);

	public int getInteger (String key, int defValue);

	/**
	 * This getter and the one-argument getBoolean take no default, so check contains first when
	 * absence matters.
	 */
	public long getLong (String key);

	/** Returns whether the given key is in this preference. **/
	public boolean contains (String key);

	public boolean getBoolean (String key);

	/** Makes sure the preferences are persisted. */
	public void flush ();
}
