/*
 * Builds the value mappings used by the effect sliders. Each factory picks a logarithmic or
 * symmetric linear mapping over the given bounds and default, then attaches a label formatter.
 * Every formatter truncates with an int cast instead of rounding, and several change precision
 * with magnitude.
 */
package audiofx;

import app.ui2.Formatter;

import interpolation.Interpolation;
import interpolation.LogarithmicInterpolation;
import interpolation.SymmetricLinearInterpolation;

public class SliderFactory {

	public static Interpolation createTimeSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation slider = new LogarithmicInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			// 3.456 shows as 3.45 ms, 42.37 as 42.3 ms and 250.9 as 250 ms.
			return v < 10 ? Formatter.formatDouble((int) (v * 100) / 100f) + " ms" : (v < 100 ? Formatter.formatDouble((int) (v * 10) / 10f) + " ms" : Formatter.formatLong((int) v) + " ms");
		});

		return slider;
	}

	public static Interpolation createToggleSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation slider = new SymmetricLinearInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			// Any value from 0.5 up reads On.
			return v >= 0.5f ? "On" : "Off";
		});

		return slider;
	}

	public static Interpolation createGainSlider(float defaultValue, float lowerBound, float upperBound, boolean inverse) {
		SymmetricLinearInterpolation slider = new SymmetricLinearInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			// The cast truncates toward zero, so -3.47 shows as -3.4 dB.
			return Formatter.formatDouble((int) (v * 10) / 10f) + " dB";
		});
		// The equalizer panel passes true for its first gain slider and false for its last.
		slider.setMirrored(inverse);
		return slider;
	}

	public static Interpolation createFrequencySlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation slider = new LogarithmicInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			// Same precision steps as the time slider, labeled in Hz.
			return v < 10 ? Formatter.formatDouble((int) (v * 100) / 100f) + " Hz" : (v < 100 ? Formatter.formatDouble((int) (v * 10) / 10f) + " Hz" : Formatter.formatLong((int) v) + " Hz");
		});

		return slider;
	}

	public static Interpolation createSecondsSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation slider = new LogarithmicInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			// Values under 1 switch to whole milliseconds: 0.25 shows as 250 ms, and 2.37 as 2.3
			// s.
			return v < 1f ? Formatter.formatLong((int) (v * 1000)) + " ms" : Formatter.formatDouble((int) (v * 10) / 10f) + " s";
		});

		return slider;
	}

	public static Interpolation createOctaveSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation slider = new LogarithmicInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			return Formatter.formatDouble((int) (v * 100) / 100f) + " Octaves";
		});

		return slider;
	}

	public static Interpolation createPercentSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation slider = new SymmetricLinearInterpolation(defaultValue, lowerBound, upperBound);
		slider.setFormatter((v) -> {
			// The value is a fraction, so 0.75 shows as 75 %.
			return Formatter.formatLong((int) (v * 100)) + " %";
		});
		return slider;
	}

	public static Interpolation createPlainSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation knob = new LogarithmicInterpolation(defaultValue, lowerBound, upperBound);
		knob.setFormatter((v) -> {
			// No unit: two decimals below 1, one decimal from 1 up.
			return v < 1 ? Formatter.formatDouble((int) (v * 100) / 100f) : Formatter.formatDouble((int) (v * 10) / 10f);
		});
		return knob;
	}

	public static Interpolation createRatioSlider(float defaultValue, float lowerBound, float upperBound) {
		Interpolation knob = new LogarithmicInterpolation(defaultValue, lowerBound, upperBound);
		knob.setFormatter((v) -> {
			// 4.56 shows as 4.5 : 1, and from 10 up only the whole part is kept, so 20.7 shows as
			// 20 : 1.
			return v < 10 ? Formatter.formatDouble((int) (v * 10) / 10f) + " : 1" : Formatter.formatLong((int) v) + " : 1";
		});

		return knob;
	}

}
