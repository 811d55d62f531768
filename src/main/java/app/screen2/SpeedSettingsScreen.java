/*
 * Two rows of five buttons each set one value, the left speed on the top row and the right speed
 * on the bottom row, and every pick sends both values to Pools.setSpeeds. A pick repaints its
 * whole row blue and then paints the chosen button green, so the row shows only the current
 * choice. The whole buttons map to 1, and the sixteenth, eighth, quarter and half buttons map to
 * 240, 480, 960 and 1920. Construction and resetSelection start both rows on the whole buttons
 * with value 1 and do not call Pools.
 */
package app.screen2;

import app.chart.ChartColors;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.play.GameplayScreen;
import app.screen3.ScreenManager;
import app.selection.Pools;
import app.tags.IntTag;
import app.tags.StringTag;
import app.widget.TextButton;
import app.widget.TextLabel;
import app.widget.TextureImage;
import game.core.HudRenderer;
import ui.paging.BasePanel;

public class SpeedSettingsScreen extends BasePanel
{
	/**
	 * Top row: this label, then the five left-speed buttons, all placed by their annotations at
	 * the same vertical offset.
	 */
	@IntTag(153) @Anchored(h = 1.5) @AlignedHorizontal(h = 0.0625) @Sized(h = 0.5)
	private final TextLabel scaleSlider = new TextLabel(0.95f, 0.25f);

	@IntTag(155) @Anchored(h = 1.05) @AlignedHorizontal(h = 1.70) @AlignedVertical(h = 0.04687500000000001) @Sized(h = 0.425)
	private final TextButton wholeButton;

	@StringTag("1/16") @Anchored(h = 1.05) @AlignedHorizontal(h = 2.875) @AlignedVertical(h = 0.04687500000000001) @Sized(h = 0.425)
	private final TextButton sixteenthButton;

	@Anchored(h = 1.05) @AlignedHorizontal(h = 4.05) @AlignedVertical(h = 0.04687500000000001) @Sized(h = 0.425)
	@StringTag("1/8")
	private final TextButton eighthButton;

	@Anchored(h = 1.05) @AlignedHorizontal(h = 5.2250000000000005) @AlignedVertical(h = 0.04687500000000001) @Sized(h = 0.425)
	@StringTag("1/4")
	private final TextButton quarterButton;

	@Anchored(h = 1.05) @AlignedHorizontal(h = 6.4) @AlignedVertical(h = 0.04687500000000001) @Sized(h = 0.425)
	@StringTag("1/2")
	private final TextButton halfButton;

	/**
	 * Bottom row: this label, then the five right-speed buttons, placed at vertical offset
	 * 0.528125.
	 */
	@IntTag(154) @Anchored(h = 1.5) @AlignedHorizontal(h = 0.0625) @AlignedVertical(h = 0.5) @Sized(h = 0.5)
	private final TextLabel offsetSlider;

	@IntTag(155) @Anchored(h = 1.05) @AlignedHorizontal(h = 1.70) @AlignedVertical(h = 0.528125) @Sized(h = 0.425)
	private final TextButton altWholeButton;

	@StringTag("1/16") @Anchored(h = 1.05) @AlignedHorizontal(h = 2.875) @AlignedVertical(h = 0.528125) @Sized(h = 0.425)
	private final TextButton altSixteenthButton;

	@Anchored(h = 1.05) @AlignedHorizontal(h = 4.05) @AlignedVertical(h = 0.528125) @Sized(h = 0.425)
	@StringTag("1/8")
	private final TextButton altEighthButton;

	@Anchored(h = 1.05) @AlignedHorizontal(h = 5.2250000000000005) @AlignedVertical(h = 0.528125) @Sized(h = 0.425)
	@StringTag("1/4")
	private final TextButton altQuarterButton;

	@Anchored(h = 1.05) @AlignedHorizontal(h = 6.4) @AlignedVertical(h = 0.528125) @Sized(h = 0.425)
	@StringTag("1/2")
	private final TextButton altHalfButton;

	@Fixed(h = 0.5)
	@AlignedHorizontal(align = Alignment.RIGHT)
	@AlignedVertical(align = Alignment.CENTER)
	private final TextureImage helpButton;

	public SpeedSettingsScreen()
	{
		wholeButton = new TextButton(TextButton.greenColor);
		sixteenthButton = new TextButton(TextButton.blueColor);
		eighthButton = new TextButton(TextButton.blueColor);
		quarterButton = new TextButton(TextButton.blueColor);
		halfButton = new TextButton(TextButton.blueColor);
		offsetSlider = new TextLabel(0.95f, 0.25f);

		altWholeButton = new TextButton(TextButton.greenColor);
		altSixteenthButton = new TextButton(TextButton.blueColor);
		altEighthButton = new TextButton(TextButton.blueColor);
		altQuarterButton = new TextButton(TextButton.blueColor);
		altHalfButton = new TextButton(TextButton.blueColor);

		// These values are set here and then set again to 1 by resetSelection.
		leftSpeed = 1;
		rightSpeed = 1;

		helpButton = new TextureImage(33, 0.8f);
		helpButton.setClickListener(() -> SpeedSettingsScreen.openHelp());

		var self = this;
		wholeButton.setClickListener(() -> self.onWholeSelected());
		sixteenthButton.setClickListener(() -> self.onSixteenthSelected());
		eighthButton.setClickListener(() -> self.onEighthSelected());
		quarterButton.setClickListener(() -> self.onQuarterSelected());
		halfButton.setClickListener(() -> self.onDoubleSelected());
		altWholeButton.setClickListener(() -> self.onAltWholeSelected());
		altSixteenthButton.setClickListener(() -> self.onAltSixteenthSelected());
		altEighthButton.setClickListener(() -> self.onAltEighthSelected());
		altQuarterButton.setClickListener(() -> self.onAltQuarterSelected());
		// halfButton goes to onDoubleSelected and altHalfButton to onHalfSelected; both pass 1920,
		// to the left and the right row respectively.
		altHalfButton.setClickListener(() -> self.onHalfSelected());

		resetSelection();
	}

	private void onWholeSelected()
	{
		selectLeftSpeed(wholeButton, 1);
	}

	private void onHalfSelected()
	{
		selectRightSpeed(altHalfButton, 1920);
	}

	private void onSixteenthSelected()
	{
		selectLeftSpeed(sixteenthButton, 240);
	}

	private void onEighthSelected()
	{
		selectLeftSpeed(eighthButton, 480);
	}

	private void onQuarterSelected()
	{
		selectLeftSpeed(quarterButton, 960);
	}

	private void onDoubleSelected()
	{
		selectLeftSpeed(halfButton, 1920);
	}

	private void onAltWholeSelected()
	{
		selectRightSpeed(altWholeButton, 1);
	}

	private void onAltSixteenthSelected()
	{
		selectRightSpeed(altSixteenthButton, 240);
	}

	private void onAltEighthSelected()
	{
		selectRightSpeed(altEighthButton, 480);
	}

	private void onAltQuarterSelected()
	{
		selectRightSpeed(altQuarterButton, 960);
	}

	/**
	 * The row has to be repainted blue before the chosen button turns green, or the chosen button
	 * would end up blue. Pools also receives the other row's current value, unchanged.
	 */
	private void selectRightSpeed(TextButton button, int rightSpeed)
	{
		applyButtonStyle(false, true);
		button.applyBaseColor(TextButton.greenColor);
		this.rightSpeed = rightSpeed;
		Pools.setSpeeds(this.leftSpeed, this.rightSpeed);
	}

	private void selectLeftSpeed(TextButton button, int leftSpeed)
	{
		applyButtonStyle(true, false);
		button.applyBaseColor(TextButton.greenColor);
		this.leftSpeed = leftSpeed;
		Pools.setSpeeds(this.leftSpeed, this.rightSpeed);
	}

	/**
	 * Each flag picks one row to repaint blue: selectLeftSpeed passes (true, false),
	 * selectRightSpeed passes (false, true), and resetSelection passes both.
	 */
	private void applyButtonStyle(boolean applyLeft, boolean applyRight)
	{
		if (applyLeft)
		{
			wholeButton.applyBaseColor(TextButton.blueColor);
			sixteenthButton.applyBaseColor(TextButton.blueColor);
			eighthButton.applyBaseColor(TextButton.blueColor);
			quarterButton.applyBaseColor(TextButton.blueColor);
			halfButton.applyBaseColor(TextButton.blueColor);
		}

		if (applyRight)
		{
			altWholeButton.applyBaseColor(TextButton.blueColor);
			altSixteenthButton.applyBaseColor(TextButton.blueColor);
			altEighthButton.applyBaseColor(TextButton.blueColor);
			altQuarterButton.applyBaseColor(TextButton.blueColor);
			altHalfButton.applyBaseColor(TextButton.blueColor);
		}
	}

	private static void openHelp()
	{
		ScreenManager.getScreen(GameplayScreen.class).showHud();
	}

	@Override
	protected void onDraw()
	{
		// Edge snapping is on only for the arrow and the frame and is switched off afterwards, so
		// drawing that follows is not snapped.
		HudRenderer.setSnapToEdges(true);
		HudRenderer.drawArrow(0, heightDim.evaluate(), widthDim.evaluate(), false);
		HudRenderer.drawFrame(this, ChartColors.colorAccentDark);
		HudRenderer.setSnapToEdges(false);
	}

	/**
	 * Restores both rows and both values to the whole setting but does not call Pools.setSpeeds,
	 * so Pools keeps its last values until the next pick.
	 */
	public void resetSelection()
	{
		applyButtonStyle(true, true);
		wholeButton.applyBaseColor(TextButton.greenColor);
		altWholeButton.applyBaseColor(TextButton.greenColor);
		leftSpeed = 1;
		rightSpeed = 1;
	}

	/**
	 * leftSpeed and rightSpeed hold the values last chosen on each row; both are sent together on
	 * every pick.
	 */
	private int leftSpeed;
	private int rightSpeed;
}
