/*
 * Shows a scrolling input-level meter on a fixed dB grid, with a red line at the compressor
 * threshold, beside five radial sliders bound to a CompressorEffect's first five parameters.
 * setSettings must run before the first draw, because onDraw reads the threshold from the effect
 * field. A click on any slider copies every slider value back into the effect and pushes the
 * effect to the app settings.
 */
package audiofx;

import app.visit.Visitor;

import app.GameApp;

import app.chart.ChartColors;
import app.chart.WaveformRenderer;

import app.effects.CompressorEffect;

import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;

import app.meta.LayoutSpec;

import game.core.HudRenderer;

import graphics.Colors;

import mixer.MapScreen;

import ui.paging.BasePanel;

import ui.slider.RadialSlider;

public class EqualizerPanel extends BasePanel {

	/**
	 * Slider i edits effect.params[i] and takes its range, default and title from index i of the
	 * CompressorEffect tables, so the constructor order must follow the parameter order.
	 */
	private class BandsPanel extends BasePanel {
		private final Colors bandColor = ChartColors.colorText;

		@LayoutSpec(h = 0.055)
		@Sized(h = 1)
		@AlignedHorizontal(align = Alignment.CENTER)
		@Anchored(h = 5.2)
		public final RadialSlider[] sliders = new RadialSlider[5];

		public BandsPanel() {
			super();
			sliders[0] = new RadialSlider(SliderFactory.createGainSlider(CompressorEffect.defaults[0], CompressorEffect.mins[0], CompressorEffect.maxs[0], true), bandColor);
			sliders[1] = new RadialSlider(SliderFactory.createRatioSlider(CompressorEffect.defaults[1], CompressorEffect.mins[1], CompressorEffect.maxs[1]), bandColor);
			sliders[2] = new RadialSlider(SliderFactory.createTimeSlider(CompressorEffect.defaults[2], CompressorEffect.mins[2], CompressorEffect.maxs[2]), bandColor);
			sliders[3] = new RadialSlider(SliderFactory.createTimeSlider(CompressorEffect.defaults[3], CompressorEffect.mins[3], CompressorEffect.maxs[3]), bandColor);
			sliders[4] = new RadialSlider(SliderFactory.createGainSlider(CompressorEffect.defaults[4], CompressorEffect.mins[4], CompressorEffect.maxs[4], false), bandColor);

			for (int i = 0; i < sliders.length; i++) {
				sliders[i].setTitle(CompressorEffect.paramNames[i]);
				// A click writes all five values, not only the one clicked.
				sliders[i].setClickListener(() -> pushSettings());
				sliders[i].setWideLayout(true);
				sliders[i].setDragSensitivity(0.5f);
			}
		}

		private void pushSettings() {
			for (int i = 0; i < sliders.length; i++) {
				effect.params[i] = sliders[i].getValue();
			}
			GameApp.settings.update(effect);
		}

		@Override
		protected void onDraw() {
			HudRenderer.setTint(bandColor);
			HudRenderer.drawScaledPanel(0, 0, widthDim.evaluate(), heightDim.evaluate(), heightDim.evaluate() * 0.1f, 1.15f);
			HudRenderer.resetColor();
		}
	}

	private CompressorEffect effect;

	@Sized(w = 0.14)
	@AlignedHorizontal(align = Alignment.CENTER)
	@AlignedVertical(align = Alignment.BOTTOM, w = -0.01)
	@Anchored(w = 0.675)
	private final BandsPanel bands = new BandsPanel();
	private final Colors lineColor = new Colors(0.9f, 0.9f, 0.9f, 1);
	private final Colors curveColor = new Colors(1f, 0.6f, 0.6f, 1);

	private final Colors gridColor = new Colors(0.5f, 0.5f, 0.5f, 0.5f);
	private final Colors clipColor = new Colors(0.9f, 0.3f, 0.3f, 0.5f);
	private final WaveformRenderer analyzer = new WaveformRenderer(512, true, true);
	private final String[] dbLabels = new String[] { "0 dB", "-6 dB", "-12 dB", "-18 dB", "-24 dB", "-30 dB", "-36 dB", "-42 dB", "-48 dB", "-54 dB", "-60 dB", "-66 dB", "-72 dB", };

	public EqualizerPanel() {
		accept(Visitor.DEFAULT);
	}

	/**
	 * Floors the result at -72 dB to match the bottom grid line. A level of 0.5 gives about -6 dB,
	 * and anything under 0.000001, including 0, returns -72 without calling log10.
	 */
	private float getLevelDb() {
		float level = GameApp.settings.getPeakLevel(MapScreen.getSelectedIndex());
		return level < 0.000001f ? -72 : Math.max(20 * (float) Math.log10(level), -72);
	}

	@Override
	public void onDraw() {
		final float lineWidth = 0.002f * HudRenderer.insetRight;
		final float s = widthDim.evaluate() * 0.016f;
		HudRenderer.setFontScale(s);
		HudRenderer.setTextStyle(16);

		float y;
		for (int i = 0; i < dbLabels.length; i++) {
			// Thirteen lines a twelfth of the height apart cover 0 to -72 dB in 6 dB steps, each
			// shifted by half the line width.
			y = (float) i * heightDim.evaluate() / 12 - 0.5f * lineWidth;
			HudRenderer.setTint(ChartColors.colorLightGray);
			HudRenderer.drawLine(0, y, widthDim.evaluate(), y, lineWidth);
			HudRenderer.resetColor();
			HudRenderer.createText(0, y - s * 0.4f, widthDim.evaluate(), dbLabels[i]);
		}
		// Uses the same 72 dB scale as the grid: a threshold of -12 lands two twelfths down, on
		// the -12 dB line.
		y = -heightDim.evaluate() / 72 * effect.getThreshold() - 0.5f * lineWidth;
		HudRenderer.setTint(ChartColors.colorRed);
		HudRenderer.drawLine(0, y, widthDim.evaluate(), y, lineWidth);
		HudRenderer.resetColor();

		float f = getLevelDb();
		// Maps -72..0 dB to 0..1, so -6 dB gives about 0.917, and a level above 1 gives a sample
		// above 1.
		analyzer.addSample((f + 72) / 72);
		analyzer.updateBounds(xPosition.evaluate(), yPosition.evaluate(), widthDim.evaluate(), heightDim.evaluate(), lineWidth);
		analyzer.renderGradient(lineColor, curveColor, gridColor, gridColor, clipColor);
	}

	@Override
	public void onVisit(Visitor v) {
		// Releases the analyzer on any visit, whatever the visitor.
		analyzer.dispose();
	}

	/**
	 * Swaps the edited effect, clears the meter history and loads params[0..4] into the sliders,
	 * so params needs at least five entries.
	 */
	public void setSettings(CompressorEffect comp) {
		this.effect = comp;
		analyzer.clear();
		for (int i = 0; i < bands.sliders.length; i++) {
			bands.sliders[i].setValue(comp.params[i], false);
		}
	}
}
