package app.core;

/** Interface to the input facilities: touched pointers, the keyboard, the on-screen keyboard and haptic feedback. */
public interface Input {

	public enum Orientation {
		Landscape, Portrait
	}

	public enum OnscreenKeyboardType {
		Default, NumberPad, PhonePad, Email, Password, URI
	}


	public enum HapticFeedbackType {
		LIGHT, MEDIUM, HEAVY
	}

	/**
	 * Coordinates and deltas are given per pointer index. getPointerCount reports how many
	 * pointers there are.
	 */
	public int getX(int pointer);

	public int getDeltaX(int pointer);

	public int getY(int pointer);

	public int getDeltaY(int pointer);

	public boolean isTouched();

	public boolean isKeyPressed (int key);

	public int getPointerCount();

	public int getX();

    /**
     * type picks the keyboard layout from OnscreenKeyboardType.
     */
    public void setOnscreenKeyboardVisible (boolean visible, OnscreenKeyboardType type);

	public int getRotation();

	/** Sets the {@link InputProcessor} that will receive all touch and key input events.
	 *
	 * @param processor the InputProcessor */
	public void setInputProcessor (InputProcessor processor);

    public void setCatchBackKey (boolean catchBack);

	/**
	 * The strength is one of LIGHT, MEDIUM or HEAVY.
	 */
	public void vibrate(HapticFeedbackType type);
}
