package audiofx;

import app.GameApp;
import app.binding.FieldToggle;
import app.chart.ChartColors;
import app.chart.WaveformRenderer;
import app.effects.ParametricEqEffect;
import app.effects.ParametricEqEffect.EqualizerPoint;
import graphics.Colors;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.tags.StringTag;
import app.visit.Visitor;
import com.badlogic.gdx.math.MathUtils;
import app.widget.ChoiceGrid;
import app.widget.TextButton;
import game.core.HudRenderer;
import mixer.MapScreen;
import ui.paging.BasePanel;
import ui.slider.RadialSlider;

/**
 * Visual and interactive frequency response editor for the {@link app.effects.ParametricEqEffect}.
 * <p>
 * The panel draws a logarithmic frequency axis (20 Hz to 20 kHz), a dB gain axis
 * (+/-15 dB), the live input spectrum, the selected band's response curve, and the
 * summed response curve. Users can drag handles directly on the graph, or use
 * {@link FilterControls} to adjust exact frequency, gain, Q, and filter type.
 * </p>
 *
 * <p>
 * Coordinates are normalized internally using {@code x = log(f)} and
 * {@code y = dB}. Rendering converts these normalized coordinates into screen
 * coordinates, while touch handling converts screen coordinates back into
 * frequency and gain values.
 * </p>
 *
 * @see app.effects.ParametricEqEffect
 */
public	class			EqualizerPanel2			extends					BasePanel		{
	/** Active parametric equalizer being visualized and edited. */
	private	ParametricEqEffect								effect;

	/** Screen width of the plotting area. */
	private	float											width						;

	/** Height of the plotting area above the frequency axis labels. */
	private	float											height						;

	/** Hit-test/render size of each draggable EQ handle. */
	private	float											handleSize					;

	/** Floating control panel for selected band parameters. */
	private	@Sized(w = 0.14)
			@AlignedHorizontal(align = Alignment.CENTER)
			@AlignedVertical(align = Alignment.BOTTOM, w = -0.01)
			@Anchored(w = 0.65)
			final FilterControls							filterControls =
				new FilterControls();

	/** Base-10 logarithm of the lowest displayed frequency. */
	private	final float										logMin = MathUtils.log(10, 20);

	/** Base-10 logarithm of the highest displayed frequency. */
	private	final float										logMax = MathUtils.log(10, 20000);

	/** Fixed grid frequencies converted into normalized log-frequency space. */
	private	final float[]									gridFrequencies = {
		toNormalized(20), toNormalized(50), toNormalized(100), toNormalized(200), toNormalized(500),
		toNormalized(1000), toNormalized(2000), toNormalized(5000), toNormalized(10000), toNormalized(20000) };

	/** Fill color of unselected handles. */
	private	final Colors									dimHandleFill				=
		ChartColors.colorForIndex(-1, 0);

	/** Color of unselected handles derived from the dim fill. */
	private	final Colors									dimHandleStroke				=
		ChartColors.brighten(dimHandleFill);

	/** Color of the selected handle. */
	private	final Colors									activeHandleFill			=
		ChartColors.colorOrange;

	/** Color of the selected handle derived from the active fill. */
	private	final Colors									activeHandleStroke			=
		ChartColors.brighten(activeHandleFill);

	/**
	 * The band curve uses the active handle's stroke colour at half alpha, tying it visually to
	 * the selected handle.
	 */
	private	final Colors									boostColor					=
		(Colors) new Colors(activeHandleStroke).set(1, 1, 1, 0.5f);

	/** Semi-transparent color for the analyzer curve. */
	private	final Colors									spectrumColor				=
		new Colors(0.5f, 0.5f, 0.5f, 0.5f);

	/** True while the user is dragging the currently selected band. */
	private	boolean											dragging					=
		false;

	/** Real-time input spectrum renderer. */
	private	final WaveformRenderer							spectrumCurve				=
		new WaveformRenderer(2048, false, true);

	/** Individual selected-band response renderer. */
	private	final WaveformRenderer							boostCurve;

	/** Combined response of all active bands renderer. */
	private	final WaveformRenderer							sumCurve;

	/** Labels for the fixed dB axis tick marks. */
	private	final String[]									gainLabels;

	/** Labels for the fixed frequency grid lines. */
	private	final String[]									frequencyLabels;

	/**
	 * Converts a normalized log-frequency screen position back into Hz.
	 *
	 * @param x Normalized horizontal position, ranging from {@code 0.0} to {@code 1.0}.
	 * @return Frequency in Hz.
	 */
	private	float											toFrequencyF				(float x) {
		// This is the inverse of toNormalized. For example, x = 0.5 gives 10^2.801 ≈ 632 Hz, the
		// geometric midpoint of the axis.
		return (float) (Math.pow(10, logMin + x * (logMax - logMin)));
	}

	/**
	 * Converts a frequency in Hz into normalized log-frequency screen space.
	 *
	 * @param hz Frequency in Hz.
	 * @return Normalized horizontal position, ranging from {@code 0.0} to {@code 1.0}.
	 */
	private	float											toNormalized			(float hz) {
		// Worked example: with the axis spanning log10 20 ≈ 1.301 to log10 20000 ≈ 4.301, 1 kHz
		// gives (3 - 1.301) / 3 ≈ 0.566. The results of 0 and 1 correspond to 20 Hz and 20 kHz.
		return (MathUtils.log(10, hz) - logMin)/(logMax - logMin);
	}

	/**
	 * Creates the EQ panel, spectrum renderer, response-curve renderers, and filter controls.
	 */
	public													EqualizerPanel2				() {
		// Input spectrum analyzer.
		spectrumCurve.setLogScale(true);

		// Individual selected-band response curve.
		boostCurve				=	new WaveformRenderer(512, false, true);
		// The band curve is mirrored, while the sum curve is constructed with different flags, so
		// the two are told apart visually as well as by colour.
		boostCurve.setMirrored(true);

		// Combined response curve for all enabled bands.
		sumCurve				=	new WaveformRenderer(512, true, false);

		gainLabels				=	new String[] { "+15 dB", "+10 dB", "+5 dB", "0 dB", "-5 dB", "-10 dB", "-15 dB" };
		frequencyLabels			=	new String[] { "20 Hz", "50 Hz", "100 Hz", "200 Hz", "500 Hz", "1 kHz", "2 kHz", "5 kHz", "10 kHz", "20 kHz" };

		accept(Visitor.DEFAULT);
	}


	/**
	 * Updates all side-panel filter controls from the currently selected EQ point.
	 * <p>
	 * Also notifies the settings of the selected point when the effect is enabled
	 * and updates Q/S states based on whether the selected filter type uses resonance.
	 * </p>
	 */

	private void	syncControls			() {
		// Synchronizes the filter controls with the current filter.
		EqualizerPoint point	=	effect.getSelectedPoint();
		// additionally notify the settings of the point if the effect is enabled
		if (effect.isEnabled()) {
			// Notification happens only while the effect is enabled. Edits to a disabled effect
			// change the model without reporting.
			GameApp.settings.update(point);
		}
		filterControls.filterTypeSelector.setSelectedIndex(point.getFilterType());
		filterControls.frequencyKnob.setValue(point.getFrequency(), false);
		filterControls.gainKnob.setValue(point.getGain(), false);
		filterControls.slopeKnob.setValue(point.getResonance(), false);
		filterControls.qKnob.setValue(point.getResonance(), false);

		// At least one band must remain, so removal is only offered above one point.
		filterControls.removeButton.setActive(effect.getPoints().size() > 1);
		// Six is the band limit enforced through the add button.
		filterControls.addButton.setActive(effect.getPoints().size() < 6);

		// Filters that have resonance use S instead of Q. Swap active states accordingly.
		filterControls.qKnob.setActive(!point.hasResonance());
		filterControls.slopeKnob.setActive(point.hasResonance());
	}

	/**
	 * Draws the background grid, analyzer spectrum, selected-band curve, combined curve,
	 * and interactive handles.
	 */

	@Override
	protected void 			onDraw					() {
		float rw				=	HudRenderer.insetRight*0.002f;
		width					=	widthDim.evaluate()*0.95f;
		// Leaves a strip below the plot, sized from the width, for the frequency labels that are
		// drawn at height + tscale*0.5.
		height					=	heightDim.evaluate() - widthDim.evaluate()*0.18f;
		handleSize				=	widthDim.evaluate()*0.04f;
		float tscale			=	widthDim.evaluate()*0.016f;
		HudRenderer.setFontScale(tscale);
		HudRenderer.setTextStyle(8);

		for (int i = 0; i < gainLabels.length; i++) {
			// Seven labels are spaced by height/6, so the first line sits at the top (+15 dB) and
			// the last at the bottom (-15 dB), matching the gain mapping of the handles. Half the
			// line width is subtracted to centre the stroke on the value.
			float y		=	height*i/6.f - rw*0.5f;
			HudRenderer.setTint(ChartColors.colorLightGray);
			HudRenderer.drawLine(0, y, width, y, rw);
			HudRenderer.resetColor();
			HudRenderer.createText(width + 0 + tscale*0.5f, y-tscale*0.4f, widthDim.evaluate(), gainLabels[i]);
		}

		// Draw frequency grid.
		HudRenderer.setTextStyle(1);
		for (int i = 0; i < gridFrequencies.length; i++) {
			float x		=	width*gridFrequencies[i];
			HudRenderer.setTint(ChartColors.colorLightGray);
			HudRenderer.drawBox(x, 0, rw, height);
			HudRenderer.resetColor();
			// Each label is given a box of four text-scale units centred on its grid line.
			HudRenderer.createText(x - tscale*2, height + tscale*0.5f, tscale*4, frequencyLabels[i]);
		}

		// Draw analyzer spectrum.
		spectrumCurve.clear();
		// The spectrum belongs to the selected map entry and may be absent. In that case nothing
		// is drawn, and the rest of the panel still renders.
		float[] spectrum	=	GameApp.settings.getSamples(MapScreen.getSelectedIndex());
		if (spectrum != null) {
			for (float level : spectrum) {
				// Convert the magnitude to decibels.
				float db		=	(float) Math.log10(level)*20.f;

				// Clamp very small values to a stable floor of -90 dB so silence does not create -inf.
				if (db < -90) {
					db			=	-90;
				}

				// Map [-90, 0] dB into [0, 1].
				float val		=	Math.max(0, Math.min((db + 90.f)/90.f, 1.f));
				// For example, a level of 0.001 is -60 dB, which maps to (−60 + 90) / 90 ≈ 0.33. A
				// level of 1.0 or above maps to 1.
				spectrumCurve.addSample(val);
			}
			// Bounds are refreshed every frame because width and height are recomputed from the
			// current panel size at the top of onDraw.
			spectrumCurve.updateBounds(xPosition.evaluate(), yPosition.evaluate(), width, height, rw);
			spectrumCurve.render(spectrumColor);
		}

		// The spectrum is drawn before this check, so the analyzer stays visible even when no
		// effect has been assigned.
		if (effect == null) {
			return;
		}

		// Sample the selected band and combined response at regular log-frequency intervals.
		boostCurve.clear();
		sumCurve.clear();
		for (int i = 0; i < 512; i++) {
			// Divides by 511, not 512, so the last of the 512 samples lands exactly on x = 1.0,
			// i.e. 20 kHz. Sample 0 sits on 20 Hz. The count matches the 512-sample capacity of
			// both response renderers.
			float f		=	toFrequencyF(i/511.f);
			float h		=	0;
			for (int j = 0; j < effect.getPoints().size(); j++) {
				EqualizerPoint point	=	effect.getPoints().get(j);
				// The resonance value is passed for both the Q and the S argument, because a point
				// stores a single resonance field that serves whichever one its filter type uses.
				float db 				=	BiquadResponse.filterResponseDb(point.getFilterType(), f,
					point.getFrequency(), point.getGain(), point.getResonance(), point.getResonance());
				h			+=	db;
				if (effect.getPointIndex() == j) {
					boostCurve.addSample(MathUtils.clamp((db + 15)/30.f, 0, 1));
				}
			}

			// Summing the bands in dB gives the combined response, because cascaded filters
			// multiply their magnitudes. Like the band curve, it maps +15 dB to 1, 0 dB to 0.5 and
			// -15 dB to 0, and clamps anything outside +/-15 dB to the edge.
			sumCurve.addSample(MathUtils.clamp((h + 15)/30.f, 0, 1));
		}
		boostCurve.updateBounds(xPosition.evaluate(), yPosition.evaluate(), width, height, 1.5f*rw);
		boostCurve.render(boostColor);

		sumCurve.updateBounds(xPosition.evaluate(), yPosition.evaluate(), width, height, 1.5f*rw);
		sumCurve.render(ChartColors.colorAccentDark);

		// Draws all control points.
		for (int i = 0; i < effect.getPoints().size(); i++) {
			EqualizerPoint point	=	effect.getPoints().get(i);
			float x					=	width*toNormalized(point.getFrequency());
			// Gain maps onto the plot with +15 dB at y = 0 and -15 dB at y = height. For example,
			// 0 dB lands at height/2 and +5 dB at height/3. The touch handlers rely on this same
			// mapping.
			float y					=	height*(15-point.getGain())/30;
			boolean active			=	effect.getPointIndex() == i;
			HudRenderer.setTint(active ? activeHandleStroke : dimHandleFill);
			HudRenderer.drawScaledPanel(x-handleSize*0.5f, y-handleSize*0.5f, handleSize, handleSize, handleSize*0.5f, 1);

			HudRenderer.setTint(active ? activeHandleFill : dimHandleStroke);
			HudRenderer.drawScaledPanel(x-handleSize*0.5f, y-handleSize*0.5f, handleSize, handleSize, handleSize*0.5f, 0.6f);
		}
	}

	/**
	 * Frees the spectrum and response curve renderers when visited.
	 */

	@Override
	public void				onVisit				(Visitor theme) {
		spectrumCurve.dispose();
		boostCurve.dispose();
		sumCurve.dispose();
	}

	/**
	 * Selects the handle under the touch and starts dragging it.
	 */

	@Override
	protected boolean 		onTouchDown				(int screenX, int screenY, int pointer) {
		if (effect == null) {
			return false;
		}

		// Only the first pointer can select or drag a handle. Additional fingers are not consumed.
		if (pointer > 0) {
			return false;
		}

		// Hit test: a handle is considered selected if the tap falls inside its square bounds.
		for (int i = 0; i < effect.getPoints().size(); i++) {
			EqualizerPoint point	=	effect.getPoints().get(i);
			float x					=	width*toNormalized(point.getFrequency());
			float y					=	height*(15-point.getGain())/30;

			// Selects the handle if the touch coordinates are inside
			if (screenX >= x - handleSize && screenX <= x + handleSize &&
				screenY >= y - handleSize && screenY <= y + handleSize) {

				// The selection changes before the Q/S states are swapped, because
				// getSelectedPoint now returns the touched band.
				effect.setPointIndex(i);

				// Swap Q/S control state to match the newly selected filter type.
				filterControls.qKnob.setActive(!effect.getSelectedPoint().hasResonance());
				filterControls.slopeKnob.setActive(effect.getSelectedPoint().hasResonance());

				// Start dragging.
				dragging		=	true;

				// Handle selected
				return true;
			}
		}

		// No handle selected
		return false;
	}

	@Override
	protected boolean 			onTouchMove 			(int screenX, int screenY, int pointer) {
		if (effect == null) {
			return false;
		}

		// Only update the filter if the first touch pointer moves
		if (pointer > 0) {
			return false;
		}

		// A move only edits a band if the touch began on a handle.
		if (!dragging)
			return false;

		// Drag updates the currently selected band's frequency and gain.
		int index		=	effect.getPointIndex();

		// The x position is clamped before conversion so the frequency cannot leave the drawn
		// axis. The second clamp keeps float rounding of pow from stepping past 20 Hz or 20 kHz.
		float nx		=	MathUtils.clamp(screenX/width, 0, 1);
		float f			=	toFrequencyF(nx);
		f				=	MathUtils.clamp(f, 20, 20000);

		// This is the inverse of the handle mapping in onDraw. screenY = 0 gives +15 dB, screenY =
		// height gives -15 dB, and height/2 gives 0 dB. Touches outside the plot clamp to the gain
		// range.
		float eq		=	MathUtils.clamp(15 - screenY*30.f/height,
								 -15, 15);

		EqualizerPoint point	=	effect.getPoints().get(index);
		point.setFrequency(f);
		point.setGain(eq);

		// Reflect the dragged values in the controls.
		syncControls();
		return true;
	}

	@Override
	protected boolean 			onTouchUp 				(int screenX, int screenY, int pointer) {
		// End dragging
		dragging			=	false;
		// Returns false so the release is not consumed and stays available to other handlers.
		return false;
	}

	/**
	 * Sets the equalizer effect to edit.
	 *
	 * @param effect Equalizer effect to edit.
	 */
	public	void 			setFilters				(ParametricEqEffect effect) {
		this.effect		=	effect;
		// Precondition: effect must be non-null, because syncControls dereferences it right away.
		syncControls();
	}

	/**
	 * Floating control panel for selected band parameters and band count.
	 */
	public class FilterControls extends BasePanel {
		private @StringTag("-")
		@AlignedHorizontal(h=-1.2)
		@AlignedVertical(align = Alignment.CENTER)
		@Fixed(h=0.6)
		final TextButton					removeButton		=
			new TextButton(TextButton.redColor);

		private @StringTag("+")
		@AlignedHorizontal(align = Alignment.RIGHT, h=-1.2)
		@AlignedVertical(align = Alignment.CENTER)
		@Fixed(h=0.6)
		final TextButton					addButton			=
			new TextButton(TextButton.greenColor);

		private	final					Colors				backgroundColor			=	ChartColors.colorText;

		private @Sized(h = 0.5)
		@AlignedHorizontal(h=-0.1f)
		@AlignedVertical(align = Alignment.CENTER)
		@Anchored(h=2)
		final ChoiceGrid					filterTypeSelector		=
			new ChoiceGrid(new String[] { "Low Pass", "High Pass", "Band Pass", "Band Pass Q", "Notch", "All Pass", "Peaking EQ",
				"Low Shelf",			"High Shelf" });

		/** Frequency of the selected band. */
		private @StringTag("Frequency")
		@AlignedHorizontal(align = Alignment.RIGHT, h=1.7f)
		@AlignedVertical(align = Alignment.CENTER)
		@Fixed(h=1f)
		final RadialSlider					frequencyKnob			=
			new RadialSlider(SliderFactory.createFrequencySlider(1000, 20, 20000), backgroundColor);

		private @StringTag("Q")
		@AlignedHorizontal(align = Alignment.RIGHT, h=0.7f)
		@AlignedVertical(align = Alignment.CENTER)
		@Fixed(h=1f)
		final RadialSlider					qKnob					=
			new RadialSlider(SliderFactory.createPlainSlider(1.00f, 0.1f, 10.f), backgroundColor);

		private @StringTag("S")
		@AlignedHorizontal(align = Alignment.RIGHT, h=0.7f)
		@AlignedVertical(align = Alignment.CENTER)
		@Fixed(h=1f)
		@FieldToggle(false)
		final RadialSlider					slopeKnob				=
			new RadialSlider(SliderFactory.createPlainSlider(1.00f, 0.1f, 1.0f), backgroundColor);


		private @StringTag("Gain")
		@AlignedHorizontal(align = Alignment.RIGHT, h=-0.2f)
		@AlignedVertical(align = Alignment.CENTER)
		@Fixed(h=1f)
		final RadialSlider					gainKnob				=
			new RadialSlider(SliderFactory.createGainSlider(0, -15, 15, false), backgroundColor);

		/**
		 * Creates and initializes a new instance of {@link FilterControls}.
		 */
		public											FilterControls		() {
			filterTypeSelector.setReversed(true);
			filterTypeSelector.setColumns(2);
			filterTypeSelector.setColumnMajor(false);

			// Inverted so that dragging the gain knob follows the graph, where up is higher gain.
			gainKnob.setInverted(true);

			gainKnob.setDragSensitivity(0.5f);
			qKnob.setDragSensitivity(0.5f);
			slopeKnob.setDragSensitivity(0.5f);
			gainKnob.setDragSensitivity(0.5f);

			frequencyKnob.setWideLayout(true);
			qKnob.setWideLayout(true);
			slopeKnob.setWideLayout(true);
			gainKnob.setWideLayout(true);

			FilterControls controls = this;

			// Any change to any control rewrites the type, frequency, gain and resonance of the
			// selected point from the current knob values.
			filterTypeSelector.setClickListener(() -> controls.applyControls());
			frequencyKnob.setClickListener(() -> controls.applyControls());
			qKnob.setClickListener(() -> controls.applyControls());
			slopeKnob.setClickListener(() -> controls.applyControls());
			gainKnob.setClickListener(() -> controls.applyControls());

			removeButton.setClickListener(() -> controls.removeBand());
			addButton.setClickListener(() -> controls.addBand());
		}

		/**
		 * Copies the current control values back into the selected {@link app.effects.ParametricEqEffect.EqualizerPoint}.
		 * <p>
		 * The visible Q/S slider determines which resonance-like parameter is written
		 * to the model. The settings are notified when the effect is enabled.
		 * </p>
		 */

		private void			applyControls				() {
			// Requires setFilters to have been called first, because effect is dereferenced here
			// without a check.
			EqualizerPoint point	=	effect.getSelectedPoint();

			// Notify and save control state
			int type				=	filterTypeSelector.getSelectedIndex();
			point.setFilterType(type);

			float frequency			=	frequencyKnob.getValue();
			point.setFrequency(frequency);

			float gain				=	gainKnob.getValue();
			point.setGain(gain);

			// Both knobs mirror the same resonance field. The one that is not being edited is
			// refreshed from the model, so switching filter type keeps the value.
			if (point.hasResonance()) {
				float q				=	slopeKnob.getValue();
				point.setResonance(q);

				qKnob.setValue(point.getResonance(), false);
			} else {
				float s				=	qKnob.getValue();
				point.setResonance(s);

				slopeKnob.setValue(point.getResonance(), false);
			}

			qKnob.setActive(!point.hasResonance());
			slopeKnob.setActive(point.hasResonance());

			removeButton.setActive(effect.getPoints().size() > 1);
			addButton.setActive(effect.getPoints().size() < 6);

			if (effect.isEnabled()) {
				GameApp.settings.update(point);
			}
		}

		private void			removeBand			() {
			// syncControls afterwards reloads the knobs from whichever point is now selected and
			// updates the limits on the add and remove buttons.
			effect.removePoint();
			syncControls();
		}

		private void			addBand				() {
			effect.addPoint();
			syncControls();

			addButton.setActive(effect.getPoints().size() < 6);
		}

		@Override
		protected void			onDraw				() {
			HudRenderer.setTint(backgroundColor);
			HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(), heightDim.evaluate(), heightDim.evaluate()*0.1f, 1.15f);
			HudRenderer.resetColor();
		}
	}
}
