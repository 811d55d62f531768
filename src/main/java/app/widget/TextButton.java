/*
 * Draws a press-scaling button with a centered label and an optional colored bar behind it. The
 * no-arg constructor gives speed 0, no background and a label that follows the press scale. The
 * color constructor gives speed 1 and a background from three tints derived from one base color. A
 * normal tint is used at rest, a 0.85 shade while pressed and a 0.75 shade when not interactive.
 * The label text comes from the anchor LocalizedString, which onLayout hands to the label
 * renderer.
 */
package app.widget;

import graphics.Colors;
import text.LocalizedString;
import app.ui2.TextLabel;
import game.core.HudRenderer;

public class TextButton extends PressScaleButton
{
	private static final Colors lightShade = new Colors(0.85f, 0.85f, 0.85f, 1);
	private static final Colors mediumShade = new Colors(0.75f, 0.75f, 0.75f, 1);
	/**
	 * White times the 0.75 shade gives the gray used for disabled labels.
	 */
	public static final Colors disabledColor = (Colors) new Colors(Colors.WHITE).mul(mediumShade);
	/**
	 * The scalar multiply brightens the base color, and each matching Shade is that color times
	 * 0.85.
	 */
	public static final Colors blueColor = (Colors) new Colors(0, 0.463f, 0.788f, 1).mul(1.1f);
	public static final Colors greenColor = (Colors) new Colors(0, 0.62f, 0.173f, 1).mul(1.075f);
	public static final Colors redColor = (Colors) new Colors(0.749f, 0, 0, 1).mul(1.1f);
	public static final Colors grayColor = (Colors) new Colors(0.392f, 0.392f, 0.392f, 1).mul(1.1f);
	public static final Colors blueShade = (Colors) new Colors(blueColor).mul(lightShade);
	public static final Colors greenShade = (Colors) new Colors(greenColor).mul(lightShade);
	public static final Colors redShade = (Colors) new Colors(redColor).mul(lightShade);
	public static final Colors grayShade = (Colors) new Colors(grayColor).mul(lightShade);
	private Colors normalColor = new Colors(Colors.TRANSPARENT);
	/**
	 * With the no-arg constructor, each state color is its own transparent copy, and
	 * no background is drawn.
	 */
	private Colors hoverColor = new Colors(normalColor);
	private Colors pressedColor = new Colors(normalColor);
	/**
	 * widthScale sets the wrap width as a share of the button width, and height times heightScale
	 * (0.325 by default) is passed as the label's max width.
	 */
	private float widthScale = 0.85f, heightScale = 0.65f*0.50f;
	private final TextLabel labelRenderer;
	private boolean hasBackground;
	
	public TextButton()
	{
		setSpeed(0);
		labelRenderer = new TextLabel();
	}
	public TextButton(Colors baseColor)
	{
		setSpeed(1);
		applyBaseColor(baseColor);
		hasBackground = true;
		labelRenderer = new TextLabel();
	}
	@Override
	public void onDraw()
	{
		if (hasBackground)
		{
			// set background color based on state and transparency
			if (!isInteractive())
				HudRenderer.setTint(pressedColor);
			else HudRenderer.setTint(speed == 1 && pressed? hoverColor : normalColor);
			
			HudRenderer.drawHorizontalBar(0, 0, widthDim.evaluate(), heightDim.evaluate());
			HudRenderer.resetColor();
		}
		
		// Speed-0 buttons scale the label by the press scale, since they have no tint change to
		// show a press.
		labelRenderer.setScale(speed == 0? scale : 1);
		labelRenderer.setTint(isInteractive()? Colors.WHITE : disabledColor);
		labelRenderer.setWrapWidth(widthDim.evaluate()*widthScale);
		
		labelRenderer.setMaxWidth(heightDim.evaluate()*heightScale);
		
		labelRenderer.layoutAt(0, 0, widthDim.evaluate(), heightDim.evaluate());
	}
	public void applyBaseColor(Colors color)
	{
		// Makes fresh Colors objects, so later setBaseColor calls change these and not any earlier
		// ones.
		normalColor = new Colors(color);
		hoverColor = (Colors) new Colors(normalColor).mul(lightShade);
		pressedColor = (Colors) new Colors(normalColor).mul(mediumShade);
	}
	public void setHeightScale(float heightScale)
	{
		this.heightScale = heightScale;
	}
	public void setWidthScale(float widthScale)
	{
		this.widthScale = widthScale;
	}
	public void setTextModel(LocalizedString localizedString)
	{
		anchor = localizedString;
	}
	public void setText(String text)
	{
		// The anchor is created on first use, so a button with no text model can still take plain
		// text.
		if (anchor == null)
			anchor = new LocalizedString();
		anchor.setText(text);
	}
	public void setTextColor(Colors textColor)
	{
		labelRenderer.setTint(textColor);
	}
	public void setBold(boolean bold)
	{
		// Maps the bold flag to the label's shadow.
		labelRenderer.setShadow(bold);
	}
	public void setBaseColor(Colors baseColor)
	{
		// Mutates the existing instances in place; on a button built without a base color these
		// are its own transparent copies.
		if (normalColor.equals(baseColor))
			return;
		
		normalColor.set(baseColor);
		hoverColor.set(baseColor);
		hoverColor.mul(lightShade);
		pressedColor.set(baseColor);
		pressedColor.mul(mediumShade);
	}
	@Override
	protected void onLayout()
	{
		super.onLayout();
		// The anchor is handed to the label after the superclass layout.
		labelRenderer.setContent(anchor);
	}
}
