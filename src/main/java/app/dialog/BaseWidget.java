/*
 * Base for centred, animated dialog panels whose opening and closing play out as a progress value
 * that rises toward animDuration while shown and falls back to zero after hiding. Class
 * annotations set the height-to-width ratio, the content weight and whether the dialog is modal,
 * and the constructor registers the instance with DialogManager. Subclasses call layout every
 * frame with a base size and read getProgress through getAlpha and getScale. The layout fills the
 * screen rectangle and the shadow margins, then moves the inherited position and size expressions
 * to the content area inside them.
 */
package app.dialog;

import app.binding.AnnotationReader;
import app.hints.Modal;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import text.LocalizedString;
import expression.ConstantExpression;
import game.core.HudRenderer;
import ui.paging.BasePanel;

public abstract class BaseWidget extends BasePanel {

	private boolean visible2;
	/**
	 * Runs from 0 to animDuration, in the same units as the interval passed to update; getProgress
	 * divides it by animDuration to give 0..1.
	 */
	private float animTime;

	protected float shadowTop;
	protected float shadowLeft;

	protected float shadowBottom;
	protected float shadowRight;

	protected float screenX;
	protected float screenY;

	protected float width;
	protected float height;
			
	private float scale = 1f;
	
	protected float animDuration = 175.f;
	
	protected float scaleX = 1.0f;
	
	protected float shadowFactorX = 0.1f;	
	protected float shadowFactorY = 0.1f;
	protected float shadowFactorZ = 0.1f;
	protected float shadowFactorW = 0.1f;
	
	protected float shadowTopFactor = 1;

	protected LocalizedString skin;
	
	protected float baseScale;
	
	protected boolean modal;
	
	protected BaseWidget() {
		
		this.ignoreBounds = true;

		this.xPosition = new ConstantExpression(0);
		this.yPosition = new ConstantExpression(0);

		this.widthDim = new ConstantExpression(0);
		this.heightDim = new ConstantExpression(0);

		// Runs before the annotation checks, so skin is set before any hint is applied.
		this.skin = AnnotationReader.readClassInfo(this);

		if (getClass().isAnnotationPresent(ScaleHint.class)) {
			baseScale = (float) getClass().getAnnotation(ScaleHint.class).value();
		}
		else {
			baseScale = 1.7f;
		}
		
		// Stored as the inverse, so it reads as height over width: ScaleHint(2) gives 0.5, and the
		// 1.7 default gives about 0.588.
		baseScale = 1f / baseScale;

		if (getClass().isAnnotationPresent(WeightHint.class)) {
			scale = (float) getClass().getAnnotation(WeightHint.class).value();
		}

		if (getClass().isAnnotationPresent(Modal.class)) {
			modal = true;
		}

		// The instance is registered as the only one for its class, and DialogManager.getInstance
		// then returns it.
		DialogManager.register(this);
	}

	@Override
	public void update(float interval) {

		// While shown, time grows and is clamped at animDuration: with 175 and 16 per frame, the
		// eleventh frame reaches 176 and is held at 175. Once hidden, it falls back toward 0.
		// onUpdate runs on every branch.
		if (visible2 && animTime < animDuration) {

			animTime += interval;

			if (animTime > animDuration){
				animTime = animDuration;
			}

			onUpdate(interval);
		} else {

			if (!visible2 && animTime > 0) {
				
				animTime = animTime - interval;

				if (animTime < 0){
					animTime = 0;
				}
			}

			onUpdate(interval);
		}
	}

	protected void onClose() {

	}

	protected void onDestroy() {

	}

	protected void onOpen() {

	}

	protected abstract float getAlpha();

	protected float getProgress() {
		return animTime / animDuration;
	}

	protected abstract float getScale();

	boolean isShown() {
		return visible2;
	}

	/**
	 * Tests a point in content-relative coordinates, the ones DialogManager makes by subtracting
	 * xPosition and yPosition. Since xPosition is screenX plus shadowLeft, the box runs from minus
	 * shadowLeft to width minus shadowLeft, which covers the whole panel including its margins.
	 */
	protected boolean containsPoint2(float x, float y) {
		return (x >= screenX - xPosition.evaluate())
				&& (x <= screenX - xPosition.evaluate() + width)
				&& (y >= screenY - yPosition.evaluate())
				&& (y <= screenY - yPosition.evaluate() + height);
	}
	
	protected boolean canClose() {
		return true;
	}

	/**
	 * All four margins scale with the scaled height, not the width. Example: with base 1000x500,
	 * getScale 1, scale 1 and all factors 0.1, each margin is 50, the panel is 1100x600, and it is
	 * centred in the HUD insets and then moved by the offsets.
	 */
	protected void layout(float baseX, float baseY, float offsetX, float offsetY) {
		final float width = baseX  * getScale();
		final float height = baseY * getScale();
		
		final float scaleX = width * this.scale;
		final float scaleY = height * this.scale;

		shadowTop = shadowFactorX * height;
		shadowLeft = shadowFactorY * height;

		shadowBottom = shadowFactorZ * height;
		shadowRight = shadowFactorW * height;

		this.width = shadowLeft + scaleX + shadowBottom;
		this.height = shadowTop + scaleY + shadowRight;

		this.screenX = HudRenderer.insetLeft + (HudRenderer.insetRight - this.width) / 2 + offsetX;
		this.screenY = HudRenderer.insetBottom + (HudRenderer.insetTop - this.height) / 2 + offsetY;

		this.widthDim.setValue(scaleX);
		this.heightDim.setValue(scaleY);

		// The content origin sits inside the left margin, and only a shadowTopFactor share of the
		// top margin sits above it.
		this.xPosition.setValue(screenX + shadowLeft);
		this.yPosition.setValue(screenY + shadowTop * shadowTopFactor);
	}

	void setShown(boolean shown) {
		this.visible2 = shown;
	}
	
	/**
	 * Stays true while the closing animation runs down, so DialogManager.drawAll keeps drawing a
	 * dialog after close until animTime reaches 0.
	 */
	boolean isActive2() {
		return isShown() || animTime > 0;
	}
}
