/*
 * Dialog frame with a dimming shade, a titled panel, a close button at the top right and an
 * optional action button at the top left. Every update fits a base rectangle to the HUD insets
 * from the dialog's height-to-width ratio and passes it to layout. draw then paints the frame,
 * places both buttons and the title in the panel's top band, and hands over to onDraw. A press
 * that starts and ends outside the panel closes the dialog when closeOnTap is set, and back runs
 * any stored action.
 */
package app.dialog;

import app.binding.FieldToggle;
import graphics.Colors;
import app.ui2.TextLabel;
import app.widget.TextureImage;
import expression.ConstantExpression;
import game.core.HudRenderer;

public abstract class ButtonDialog extends BaseWidget {

	protected boolean closeOnTap = true;

	protected boolean showShade = true;

	protected boolean fullscreen = false;
	
	protected float offsetX;
	protected float offsetY;

	protected final TextLabel label;

	/**
	 * Set when a touch lands outside the panel, and cleared on every release.
	 */
	private boolean pendingRelease;

	private Runnable closeAction;

	@app.binding.IntValue
	protected final TextureImage closeButton;

	@FieldToggle
	public final TextureImage actionButton;

	protected ButtonDialog() {
		this.label = new TextLabel();
		this.label.setTint(Colors.LIGHT);

		this.closeButton = new TextureImage(9);

		// modal has already been read from the class annotation by the BaseWidget constructor, so
		// a modal dialog never shows the close button.
		this.closeButton.setActive(!modal);

		this.closeButton.setClickListener(() -> onCloseTapped());

		this.closeButton.setLayer(0);

		this.closeButton.xPosition = new ConstantExpression(0);
		this.closeButton.yPosition = new ConstantExpression(0);

		this.closeButton.widthDim = new ConstantExpression(0);
		this.closeButton.heightDim = new ConstantExpression(0);

		this.actionButton = new TextureImage(9);

		this.actionButton.setClickListener(() -> runAction());

		this.actionButton.setLayer(0);

		this.actionButton.xPosition = new ConstantExpression(0);
		this.actionButton.yPosition = new ConstantExpression(0);

		this.actionButton.widthDim = new ConstantExpression(0);
		this.actionButton.heightDim = new ConstantExpression(0);

		// Shrinks the fitted base size to 80 percent in update.
		this.scaleX = 0.8f;
		
		this.shadowFactorX = 0.16f;
		this.shadowFactorY = 0.034f;
		this.shadowFactorZ = 0.039f;
		this.shadowFactorW = 0.025f;
		this.shadowTopFactor = 0.88f;
	}

	protected ButtonDialog(boolean fullscreen) {
		this();
		this.fullscreen = fullscreen;
	}

	private void onCloseTapped() {
		if (closeOnTap) {
			DialogManager.close(this);
		}
	}

	private void runAction() {
		if (closeAction != null) {
			closeAction.run();
		}
	}

	protected boolean hasAction() {
		return closeAction != null;
	}

	/**
	 * The action button's alpha is 0.65 scaled by opacity. The same runnable serves both the
	 * button tap and back, through canClose.
	 */
	protected void setButtonAction(int texture, float opacity, Runnable action) {
		actionButton.setTextureIndex(texture);
		actionButton.setAlpha(0.65f * opacity);
		closeAction = action;
	}

	protected void setConfirmAction(Runnable action) {
		setButtonAction(44, 1f, action);
	}

	@Override
	public final void draw() {
		HudRenderer.resetOrigin();

		if (showShade) {
			HudRenderer.fillRect(0, 0, 0, 0.6f);
			HudRenderer.drawBox(0, 0, HudRenderer.screenWidth, HudRenderer.screenHeight);
			HudRenderer.resetColor();
		}

		// Panel background covering the full width and height, margins included.
		HudRenderer.drawPanel(8, screenX, screenY, width, height, 85, shadowTop);

		if (!modal) {
			// The close button is a square as large as the top margin. Its x takes it just past
			// the right edge of the content width, and its y lifts it into the top band, both
			// relative to the content origin.
			this.closeButton.widthDim.setValue(shadowTop);
			this.closeButton.heightDim.setValue(shadowTop);

			this.closeButton.xPosition.setValue(widthDim.evaluate() + shadowLeft
					- this.closeButton.widthDim.evaluate() * 1.01f);
			this.closeButton.yPosition.setValue(-this.closeButton.heightDim
					.evaluate() * 0.91f);

			this.closeButton.setAlpha(0.65f);
		}

		// Activated or hidden on every frame, according to whether an action is stored.
		actionButton.setActive(hasAction());

		if (hasAction()) {
			this.actionButton.widthDim.setValue(shadowTop);
			this.actionButton.heightDim.setValue(shadowTop);

			this.actionButton.xPosition.setValue(-shadowLeft);
			this.actionButton.yPosition.setValue(-this.closeButton.heightDim
					.evaluate() * 0.91f);
		}

		this.label.setContent(skin);
		
		// The title spans the panel's top band, shadowTop high, and wraps at 65 percent of the
		// full width.
		this.label.setWrapWidth(width * 0.65f);
		this.label.setMaxWidth(shadowTop * 0.275f);

		this.label.layoutAt(screenX,  screenY,  width, shadowTop * 0.95f);

		HudRenderer.updateOrigin();

		onDraw();
	}

	@Override
	public boolean onTouchDown2(int x, int y, int pointer) {
		
		if (!containsPoint2(x, y)) {
			pendingRelease = true;
		}

		return onTouchDown(x, y, pointer);
	}

	@Override
	public boolean onTouchOut(int x, int y, int pointer) {
		
		// Closes only when both the press and the release fall outside the panel, so a drag that
		// starts inside and ends outside never closes it.
		if (pendingRelease && !containsPoint2(x, y)) {
			if (closeOnTap) {
				DialogManager.close(this);
			}
		}

		pendingRelease = false;

		return onTouchUp(x, y, pointer);
	}

	@Override
	public void update(float interval) {
		super.update(interval);
		
		float baseY = HudRenderer.insetTop;
		float baseX = HudRenderer.insetRight;

		// Chooses the limiting side. If the dialog's height-to-width ratio, padded slightly,
		// exceeds 95 percent of the screen's ratio, height takes all of insetTop and width
		// follows. Otherwise width takes insetRight. Example: baseScale 0.5 on 1920x1080 gives
		// about 0.545 against 0.534, so the base is 2160x1080, scaled to 1728x864.
		if (((1.1f * baseScale) / 1.01f) > (baseY / baseX) * 0.95f) {
			baseY = HudRenderer.insetTop;
			baseX = baseY / baseScale;
		} else {
			baseY = baseX * baseScale;
		}
		
		if (fullscreen) {
			// A fullscreen dialog takes its height from the smaller of insetRight/1.7 and
			// insetTop, whatever the ratio test chose.
			baseY = Math.min(HudRenderer.insetRight / 1.7f, HudRenderer.insetTop);
			baseX = baseY / baseScale;
		}
		
		this.layout(baseX * scaleX, baseY * scaleX, offsetX, offsetY);
	}

	@Override
	protected float getAlpha() {
		// Fully opaque by half progress: 0.25 gives 0.5, and 0.5 or more gives 1.
		return Math.min(getProgress() * 2f, 1.f);
	}

	@Override
	protected final float getScale() {
		// Starts at 0.95, peaks near 1.0135 when progress is about 0.7, where the sine argument
		// reaches half of pi, and ends near 0.9995 at progress 1, which makes a slight overshoot
		// on opening.
		return (float) ((Math.sin(getProgress() * Math.PI
				* 0.715) * 1.27) / 20.0 + 0.95);
	}

	@Override
	protected boolean canClose() {
		// Back with an action set runs the action (which closes the dialog when it succeeds) and
		// keeps it for the next opening; the dialog closes either way.
		if (closeAction != null) {
			closeAction.run();
		}
		return true;
	}
}
