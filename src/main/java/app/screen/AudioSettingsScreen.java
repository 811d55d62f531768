/*
 * Shows a slide-out panel with three radial sliders and a button that edit the speed settings of
 * one clip. loadItem stores the clip, takes its SpeedSettings and copies the three values into the
 * sliders, and showItem also expands the panel. A click on any slider or on the button runs
 * applySettings. That method writes the slider values back into the shared settings object,
 * notifies it, then runs a SettingsCommand on the clip and pushes it onto the level's managed
 * clips. The panel collapses when visited or when its clip leaves the clip manager.
 */
package app.screen;

import app.binding.FieldToggle;
import app.chart.ChartColors;
import app.command.SettingsCommand;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.tags.IntTag;
import text.Localization;
import app.timeline.Clip;
import app.timeline.SpeedSettings;
import app.ui2.Formatter;
import app.visit.Visitor;
import app.widget.FlipCard;
import game.Game;
import game.core.HudRenderer;
import interpolation.Interpolation;
import interpolation.LogarithmicInterpolation;
import interpolation.SymmetricLinearInterpolation;
import ui.paging.SlideBounceBehavior;
import ui.slider.RadialSlider;

public class AudioSettingsScreen extends SlideBounceBehavior
{
	@IntTag(88)
	@Fixed(h = 0.8)
	@AlignedVertical(align = Alignment.CENTER)
	@AlignedHorizontal(align = Alignment.CENTER, h = -1.25f)
	private final RadialSlider masterSlider;
	@IntTag(89)
	@Fixed(h = 0.8)
	@AlignedVertical(align = Alignment.CENTER)
	@AlignedHorizontal(align = Alignment.CENTER)
	private final RadialSlider gainSlider;
	@IntTag(91)
	@Fixed(h = 0.8)
	@AlignedVertical(align = Alignment.CENTER)
	@AlignedHorizontal(align = Alignment.CENTER, h = 1.25f)
	private final RadialSlider delaySlider;
	@IntTag(93)
	@Sized(h = 0.33)
	@FieldToggle(false)
	@AlignedVertical(align = Alignment.CENTER)
	@AlignedHorizontal(align = Alignment.CENTER, h = 2.5f)
	@Anchored(h = 1.25f)
	private final FlipCard applyButton;
	
	private Clip currentItem;
	private SpeedSettings speed = new SpeedSettings();
	
	public AudioSettingsScreen()
	{
		// Each slider value is shown as text through its formatter, so the three lambdas here
		// decide the labels the user sees.
		SymmetricLinearInterpolation percentInterp = new SymmetricLinearInterpolation(0, -50, 100);
		percentInterp.setReversed(true);
		percentInterp.setFormatter(val -> formatPercent(val));
		masterSlider = new RadialSlider(percentInterp, ChartColors.colorGray);
		
		Interpolation gainInterp = new SymmetricLinearInterpolation(0, -12, 12);
		gainInterp.setFormatter(val -> formatGain(val));
		gainSlider = new RadialSlider(gainInterp, ChartColors.colorGray);
		
		Interpolation delayInterp = new LogarithmicInterpolation(1, 0.5f, 2);
		delayInterp.setFormatter(val -> formatDelay(val));
		delaySlider = new RadialSlider(delayInterp, ChartColors.colorGray);
		
		applyButton = new FlipCard();
		
		masterSlider.setWideLayout(true);
		gainSlider.setWideLayout(true);
		delaySlider.setWideLayout(true);
		
		masterSlider.setInverted(true);
		gainSlider.setInverted(true);
		delaySlider.setInverted(true);
		
		masterSlider.setDragSensitivity(0.3f);
		gainSlider.setDragSensitivity(0.3f);
		delaySlider.setDragSensitivity(0.3f);
		
		masterSlider.setClickListener(() -> applySettings());
		gainSlider.setClickListener(() -> applySettings());
		delaySlider.setClickListener(() -> applySettings());
		applyButton.setClickListener(() -> applySettings());
		
		// Runs last, after every final slider and button field has been assigned.
		accept(Visitor.DRAW);
	}
	private String formatDelay(float value)
	{
		// Falls back to 44100 when no clip is loaded yet, since the formatter can run before
		// loadItem.
		float samplesPerSecond = currentItem != null? currentItem.getSource().getWaveform().getSampleRate() : 44100;
		// Turns the slider value into a sample count, truncated toward zero. For example, 0.5 at
		// 44100 gives "22050".
		return Formatter.formatLong((int)(value*samplesPerSecond));
	}
	private static String formatPercent(float value)
	{
		// Shifts the value by 100 and truncates. For example, -50 gives "50%", 0 gives "100%" and
		// 25.7 gives "125%".
		return (int)(value + 100) + "%";
	}
	private static String formatGain(float val)
	{
		// Cuts the value to one decimal toward zero. For example, 3.47 becomes 34/10 = 3.4 and
		// prints "+3.4" followed by localized string 90, while -2.35 becomes -2.3 with no added
		// plus sign.
		String num = Formatter.formatDouble((int)(val*10)/10.0f);
		return (val < 0? "" : "+") + num + " "+Localization.getString(90);
	}
	private void applySettings()
	{
		float gainPercent = masterSlider.getValue();
		float dBValue = gainSlider.getValue();
		float rateMultiplier = delaySlider.getValue();
		
		// The command is built before the settings object is changed, and it is executed only
		// after the new values and the listener notification are in place.
		SettingsCommand command = new SettingsCommand(currentItem, this);
		speed.setPercent(gainPercent);
		speed.setOffset(dBValue);
		speed.setRate(rateMultiplier);
		speed.notifyListener();
		
		command.execute(currentItem);
		Game.getCurrentLevel().getManagedClips().push(command);
	}
	@Override
	protected void onDraw()
	{
		HudRenderer.setSnapToEdges(true);
		// Edge snapping stays on only for these frame shapes and is turned off again before the
		// method returns.
		HudRenderer.drawArrowDirected(0, 0, widthDim.evaluate(), false, true);
		// frame border
		HudRenderer.drawFrame(this, ChartColors.colorGray);
		// header bar
		HudRenderer.drawBoxColored(0, 0, widthDim.evaluate(), 0.002754f*widthDim.evaluate()*1.5f, ChartColors.colorDarkGray);
		
		HudRenderer.setSnapToEdges(false);
	}
	
	public void showItem(Clip item)
	{
		// Loads the clip before expanding, so the sliders already show the clip's values when the
		// panel opens.
		loadItem(item);
		super.expand();
	}
	public void loadItem(Clip item)
	{
		currentItem = item;
		// From here on, applySettings writes into the SpeedSettings object returned by the clip
		// rather than into the one created with the field.
		speed = item.getSpeed();
		
		// The second argument is false for all three sliders, the same flag for each initial
		// value.
		masterSlider.setValue(speed.getPercent(), false);
		gainSlider.setValue(speed.getOffset(), false);
		delaySlider.setValue(speed.getRate(), false);
	}
	@Override
	public void onVisit(Visitor visitor)
	{
		stopExpanding();
	}
	@Override
	protected void onUpdate(float delta)
	{
		// hide this panel if the item has been deleted
		if (!Game.getCurrentLevel().getClipManager().containsClip(currentItem))
			stopExpanding();
	}
}
