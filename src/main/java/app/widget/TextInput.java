/*
 * A single-line text field with its own on-screen keyboard handling. buffer holds the typed text
 * and cursor is an index into it. syncText copies either the buffer or the placeholder into the
 * anchor that the renderer shows. A touch that starts and ends inside the field starts editing,
 * and a release with no press inside ends it. While editing, each key char edits the buffer at the
 * cursor and then calls the change listener. The static defaults are read once per instance in the
 * constructor, so changing them affects only fields made afterwards.
 */
package app.widget;

import text.LocalizedString;
import app.ui.view.Widget;
import app.ui2.TextLabel;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import game.core.GameCore;
import game.core.GameScreen;
import game.core.HudRenderer;

public class TextInput extends Widget
{
	private static String defaultAllowedChars;
	private static int defaultMaxLength = Integer.MAX_VALUE;
	private Runnable changeListener;
	private final TextLabel renderer;
	private final StringBuilder buffer;
	private boolean editing;
	private boolean pressed;
	private String placeholder;
	private String allowedChars;
	private int maxLength;
	private long lastTypeTime;
	private float textScale;
	private Input.OnscreenKeyboardType inputType;
	public int cursor = 0;
	
	public TextInput()
	{
		inputType = Input.OnscreenKeyboardType.Default;
		textScale = 0.4f;
		buffer = new StringBuilder();
		this.renderer = new TextLabel();
		allowedChars = defaultAllowedChars;
		maxLength = defaultMaxLength;
	}
	
	private void insertChar(char ch)
	{
		// check against allowed characters
		if (allowedChars != null && allowedChars.indexOf(ch) == -1)
			return;
		// bounds check
		if (buffer.length() >= maxLength)
			return;
		
		if (ch != 0)
		{
			buffer.insert(cursor, ch);
			cursor++;
			syncText();
		}
	}
	
	private boolean isCursorVisible()
	{
		// The caret stays solid for 500 ms after typing, then blinks while sin(totalTime/200) is
		// positive, a cycle of about 1257 time units.
		return GameScreen.nowMillis - lastTypeTime < 500 || MathUtils.sin(GameScreen.totalTime/200f) > 0;
	}
	
	public static void setDefaultMaxLength(int maxLength)
	{
		defaultMaxLength = maxLength;
	}
	
	public static void setDefaultAllowedChars(String allowedChars)
	{
		TextInput.defaultAllowedChars = allowedChars;
	}
	
	private void syncText()
	{
		if (anchor == null)
			anchor = new LocalizedString();
		// The placeholder shows only while not editing and only over a blank or whitespace-only
		// buffer.
		if (!editing && buffer.toString().trim().isEmpty() && placeholder != null)
			anchor.setText(placeholder);
		else
			anchor.setText(buffer.toString());
	}
	
	@Override
	protected boolean onKeyChar(char ch)
	{
		// ignore events while not editing
		if (!editing)
			return false;
		
		if (ch == 0)
			return true;
		
		// reset the typing timer (shows the text cursor)
		lastTypeTime = GameScreen.nowMillis;
		
		// enforce cursor bounds
		cursor = MathUtils.clamp(cursor, 0, buffer.length());
		
		// handle backspace
		if (ch == 8)
		{
			if (buffer.length() > 0)
			{
				// Backspace at position 0 deletes the first character. For example, "abc" with
				// cursor 0 becomes "bc" with the cursor still at 0.
				if (cursor == 0)
					cursor = 1;
				buffer.deleteCharAt(cursor - 1);
				cursor--;
			}
		}
		// handle new line. Cancels text editing.
		else if (ch == '\n' || ch == '\r')
		{
			// Enter or return clicks the field, hides the keyboard and stops editing.
			click(0, 0);
			Gdx.input.setOnscreenKeyboardVisible(false);
			editing = false;
		}
		// insert char
		else
			insertChar(ch);
		
		syncText();
		// notify change listener
		if (changeListener != null)
			changeListener.run();
		return true;
	}
	@Override
	protected void onDraw()
	{
		HudRenderer.fillRect(0.4f, 0.5f, 0.5f, 0.7f);
		HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(), heightDim.evaluate(), heightDim.evaluate()*0.15f, 1);
		GameCore.drawComponent(this);
		
		renderer.setWrapWidth(widthDim.evaluate()*0.85f);
		renderer.setMaxWidth(heightDim.evaluate()*textScale);
		renderer.layoutAt(0, 0, widthDim.evaluate(), heightDim.evaluate());
		
		HudRenderer.resetColor();
		// The caret is drawn only while editing and during the visible phase of the blink.
		if (editing && isCursorVisible())
		{
			renderer.drawCaret(cursor);
		}
		GameCore.endFrame();
	}
	@Override
	protected boolean onTouchDown(int x, int y, int pointer)
	{
		if (!containsPoint(x, y))
			return false;
		
		// The cursor moves to the touched glyph on touch down, and beginEdit keeps that position.
		cursor = renderer.indexAt(x, buffer.length());
		pressed = true;
		return true;
	}
	@Override
	protected boolean onTouchUp(int x, int y, int pointer)
	{
		// A tap that starts and ends inside starts editing at the tapped position.
		if (pressed && containsPoint(x, y))
		{
			beginEdit(false);
			pressed = false;
			return true;
		}
		// A release without a press inside ends editing and hides the keyboard. A press released
		// outside leaves editing as it was.
		if (!pressed)
		{
			editing = false;
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
		syncText();
		pressed = false;
		return false;
	}
	public void useNumberPad(int maxLength)
	{
		this.maxLength = maxLength;
		// Only limits typed input; setText still accepts any text.
		this.allowedChars = "0123456789";
		setInputType(Input.OnscreenKeyboardType.NumberPad);
	}
	public void clear()
	{
		buffer.setLength(0);
		syncText();
	}
	public void beginEdit(boolean cursorAtEnd)
	{
		Gdx.input.setOnscreenKeyboardVisible(true, inputType);
		this.editing = true;
		if (cursorAtEnd) this.cursor = buffer.length();
		syncText();
	}
	public String getText()
	{
		// Unlike syncText, this returns the placeholder for blank text even while editing.
		if (buffer.toString().trim().isEmpty() && placeholder != null)
			return placeholder;
		return buffer.toString();
	}
	public int getInt()
	{
		String text = getText();
		if (text.length() == 0)
			return 0;
		// Empty text gives 0. Text with non-digits, such as a word placeholder, or a number past
		// int range, makes parseInt throw NumberFormatException.
		return Integer.parseInt(text);
	}
	/**
	 * Returns true if there is non-whitespace content. Includes placeholder text if not
	 * currently editing.
	 */
	public boolean hasText()
	{
		return buffer.toString().trim().length() > 0 || (!editing && placeholder != null && placeholder.trim().length() > 0);
	}
	
	public void setPlaceholder(String text)
	{
		// The old text is cleared first, so the placeholder shows at once.
		setText("");
		placeholder = text;
		syncText();
	}
	public void setText(String text)
	{
		// The new text skips the allowedChars and maxLength checks, and the cursor is not moved.
		clear();
		buffer.append(text);
		syncText();
	}
	public void setOnChangeListener(Runnable changeListener)
	{
		this.changeListener = changeListener;
	}
	public void setTextScale(float scale)
	{
		this.textScale = scale;
	}
	public void setInputType(Input.OnscreenKeyboardType inputType)
	{
		this.inputType = inputType;
	}
	@Override
	protected void onLayout()
	{
		renderer.setContent(anchor);
		renderer.setGlyphsCentered(true);
	}
	@Override
	protected void onDetach()
	{
		// Hides the keyboard if the field is removed while editing, so it is not left open.
		if (editing)
		{
			editing = false;
			Gdx.input.setOnscreenKeyboardVisible(false);
		}
	}
}
