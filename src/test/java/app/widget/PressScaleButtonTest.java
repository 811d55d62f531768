/*
 * Tests a TextureImage placed only by its layout annotations in a fixed-size panel. A tap inside
 * its bounds clicks and one outside doesn't, while a press held past the hold time runs the hold
 * action without a click.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import app.layout2.AlignedHorizontal;
import app.layout2.Alignment;
import app.layout2.Fixed;
import app.ui.view.WidgetContainer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import expression.ConstantExpression;
import game.core.GameScreen;
import game.core.HudRenderer;
import java.lang.reflect.Proxy;
import org.junit.Before;
import org.junit.Test;

public class PressScaleButtonTest {

	/** A 400 x 200 panel with a button a quarter of its width wide, square, at its right edge. */
	static class Panel extends WidgetContainer {
		@Fixed(w = 0.25)
		@AlignedHorizontal(align = Alignment.RIGHT)
		final TextureImage button = new TextureImage(9);
	}

	private Panel panel;
	private int clicks, holds;

	@Before
	public void setUp() {
		// The release reads the pointer position from Gdx.input; every query answers 0 here.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
		// The hold radius is a fraction of insetRight.
		HudRenderer.insetRight = 1000;
		panel = new Panel();
		panel.xPosition = new ConstantExpression(0);
		panel.yPosition = new ConstantExpression(0);
		panel.widthDim = new ConstantExpression(400);
		panel.heightDim = new ConstantExpression(200);
		panel.initialize();
		panel.button.setClickListener(() -> clicks++);
		panel.button.setHoldAction(() -> holds++);
	}

	@Test
	public void tapInsideTheAnnotatedBoundsClicks() {
		// The button spans x 300..400 and y 0..100.
		panel.dispatchTouchDown(250, 50, 0);
		panel.dispatchTouchUp(250, 50, 0);
		assertEquals(0, clicks);

		panel.dispatchTouchDown(350, 50, 0);
		panel.dispatchTouchUp(350, 50, 0);
		assertEquals(1, clicks);
		assertEquals(0, holds);
	}

	@Test
	public void holdRunsTheHoldActionAndTheReleaseDoesNotClick() {
		panel.dispatchTouchDown(350, 50, 0);
		// Moves the clock a second ahead so the next update sees the press as held; dispatchUpdate
		// is what fires the hold.
		GameScreen.nowMillis = System.currentTimeMillis() + 1000;
		panel.dispatchUpdate(0);
		panel.dispatchTouchUp(350, 50, 0);
		assertEquals(1, holds);
		assertEquals(0, clicks);
	}
}
