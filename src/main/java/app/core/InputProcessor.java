package app.core;

/** Used to receive input events.
 *
 * @see Input */
public interface InputProcessor {

	/** Called when a key was pressed
	 *
	 * @param keycode the key code
	 * @return whether the input was processed */
	public boolean keyDown (int keycode);

	/** Called when a key was released
	 *
	 * @param keycode the key code
	 * @return whether the input was processed */
	public boolean keyUp (int keycode);

	/** Called when a key was typed
	 *
	 * @param character The character
	 * @return whether the input was processed */
	public boolean keyTyped (char character);

	/** Called when the screen was touched or a mouse button was pressed.
	 *
	 * @param screenX The x coordinate
	 * @param screenY The y coordinate
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	public boolean touchDown (int screenX, int screenY, int pointer, int button);

	/** Called when a finger was lifted or a mouse button was released.
	 *
	 * @param screenX
	 * @param screenY
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	public boolean touchUp (int screenX, int screenY, int pointer, int button);

	/** Called when a finger or the mouse was dragged.
	 *
	 * @param screenX
	 * @param screenY
	 * @param pointer the pointer for the event.
	 * @return whether the input was processed */
	public boolean touchDragged (int screenX, int screenY, int pointer);

	/** Called when the mouse was moved without any buttons being pressed.
	 *
	 * @param screenX
	 * @param screenY
	 * @return whether the input was processed */
	public boolean mouseMoved (int screenX, int screenY);

	/** Called when the mouse wheel was scrolled.
	 *
	 * @param amountX the horizontal scroll amount
	 * @param amountY the vertical scroll amount
	 * @return whether the input was processed. */
	public boolean scrolled (float amountX, float amountY);

	/** Called when the system's gesture fails.
	 *
	 * @param screenX
	 * @param screenY
	 * @param pointer the pointer for the event.
	 * @param button the button
	 * @return whether the input was processed */
	public boolean touchCancelled (int screenX, int screenY, int pointer, int button);
}
