/*
 * Tracks held key codes in a set: setKeyPressed adds or removes a code and isKeyHeld checks
 * membership, so repeated presses of one key store a single entry.
 */
package app.core;

import com.badlogic.gdx.utils.IntSet;

public abstract class AbstractInput implements Input {
	private final IntSet pressedKeys = new IntSet();
	protected int pointerCount;
    protected boolean catchBackKey;

    protected final boolean[] keysDown = new boolean[256];
    protected final boolean[] keysJustPressed = new boolean[256];

    public boolean isKeyHeld(int key) {
		return pressedKeys.contains(key);
	}
	
	public void setKeyPressed(int key, boolean pressed) {
		if (!pressed)
			pressedKeys.remove(key);
		else
			pressedKeys.add(key);
	}
}
