/*
 * Computes the gain in decibels of one biquad filter at a given frequency. It builds the
 * coefficients for the chosen type, normalizes them by a0, and then takes the magnitude of
 * numerator over denominator on the unit circle. Both angles assume a rate of 44100.
 */
package audiofx;

public class BiquadResponse {

	public static float filterResponseDb(int type, float frequency, float sampleRate, float db, float q, float s) {
		// The design angle comes from the sampleRate argument, not from frequency. For example,
		// sampleRate 11025 gives omega of about pi/2.
		float omega = 6.2831855f * sampleRate / 44100.0f;

		float sin = (float) Math.sin(omega);
		float cos = (float) Math.cos(omega);

		float alpha, a0, a1, a2, b0, b1, b2, A;
		// Types 0 to 6 use q, only 6 to 8 use db, and only the shelves 7 and 8 use s.
		switch (type) {
			case 0: // low-pass
				alpha = sin / (2 * q);
				b1 = 1 - cos;
				b0 = b1 / 2;
				b2 = b0;
				a0 = 1 + alpha;
				a1 = -2 * cos;
				a2 = 1 - alpha;
				break;
			case 1: // high-pass
				alpha = sin / (2 * q);
				b0 = (1 + cos) / 2;
				b1 = -(1 + cos);
				b2 = b0;
				a0 = 1 + alpha;
				a1 = -2 * cos;
				a2 = 1 - alpha;
				break;
			case 2: // band-pass, 0 dB peak gain
				alpha = sin / (2 * q);
				b0 = alpha;
				b1 = 0;
				b2 = -alpha;
				a0 = 1 + alpha;
				a1 = -2 * cos;
				a2 = 1 - alpha;
				break;
			case 3: // band-pass, constant skirt gain
				alpha = sin / (2 * q);
				b0 = sin / 2;
				b1 = 0;
				b2 = -sin / 2;
				a0 = 1 + alpha;
				a1 = -2 * cos;
				a2 = 1 - alpha;
				break;
			case 4: // notch
				alpha = sin / (2 * q);
				b0 = 1;
				b1 = -2 * cos;
				b2 = 1;
				a0 = 1 + alpha;
				a1 = -2 * cos;
				a2 = 1 - alpha;
				break;
			case 5: // all-pass
				alpha = sin / (2 * q);
				b0 = 1 - alpha;
				b1 = -2 * cos;
				b2 = 1 + alpha;
				a0 = b2;
				a1 = b1;
				a2 = b0;
				break;
			case 6: // peaking EQ
				// A is the square root of the linear gain: db 6 gives A of about 1.41, and db 0
				// gives A of 1, which makes numerator and denominator equal.
				A = (float) Math.pow(10, db / 40.0);
				alpha = sin / (2 * q);
				b0 = 1 + alpha * A;
				b1 = -2 * cos;
				b2 = 1 - alpha * A;
				a0 = 1 + alpha / A;
				a1 = -2 * cos;
				a2 = 1 - alpha / A;
				break;
			case 7: { // low shelf
				A = (float) Math.pow(10, db / 40.0);
				// With s of 1 the root is the square root of 2 for any A, so beta is about 0.707
				// times sin.
				float beta = (float) (sin / 2 * Math.sqrt((1.0f / A + A) * (1.0f / s - 1) + 2));

				b0 = A * ((A + 1) - (A - 1) * cos + 2 * beta * (float) Math.sqrt(A));
				b1 = 2 * A * ((A - 1) - (A + 1) * cos);
				b2 = A * ((A + 1) - (A - 1) * cos - 2 * beta * (float) Math.sqrt(A));
				a0 = (A + 1) + (A - 1) * cos + 2 * beta * (float) Math.sqrt(A);
				a1 = -2 * ((A - 1) + (A + 1) * cos);
				a2 = (A + 1) + (A - 1) * cos - 2 * beta * (float) Math.sqrt(A);
				break;
			}
			case 8: { // high shelf
				A = (float) Math.pow(10, db / 40.0);
				float beta = (float) (sin / 2 * Math.sqrt((1.0f / A + A) * (1.0f / s - 1) + 2));

				b0 = A * ((A + 1) + (A - 1) * cos + 2 * beta * (float) Math.sqrt(A));
				b1 = -2 * A * ((A - 1) + (A + 1) * cos);
				b2 = A * ((A + 1) + (A - 1) * cos - 2 * beta * (float) Math.sqrt(A));
				a0 = (A + 1) - (A - 1) * cos + 2 * beta * (float) Math.sqrt(A);
				a1 = 2 * ((A - 1) - (A + 1) * cos);
				a2 = (A + 1) - (A - 1) * cos - 2 * beta * (float) Math.sqrt(A);
				break;
			}
			default:
				// Unknown type codes read as a flat 0 dB.
				return 0.0f;
		}
		float h1 = b0 / a0;
		float h2 = b1 / a0;
		float h3 = b2 / a0;
		float h4 = a1 / a0;
		float h5 = a2 / a0;

		// magnitude of the normalized transfer function at the evaluated frequency
		omega = 6.2831855f * frequency / 44100.0f;
		cos = (float) Math.cos(omega);
		sin = (float) Math.sin(omega);

		float r1 = (float) Math.cos(2 * omega);
		float r2 = (float) Math.sin(2 * omega);
		// x1 and x2 are the real and imaginary parts of the numerator, and y1 and y2 those of the
		// denominator. Example: a low-pass at frequency 0 gives both sums as 2(1 - cos)/a0, so the
		// result is 0 dB.
		float x1 = h1 + h2 * cos + h3 * r1;
		float x2 = 0 - h2 * sin - h3 * r2;
		float y1 = 1 + h4 * cos + h5 * r1;
		float y2 = 0 - h4 * sin - h5 * r2;
		float a = (float) Math.sqrt(x1 * x1 + x2 * x2);
		float b = (float) Math.sqrt(y1 * y1 + y2 * y2);

		// A notch evaluated at its own design angle has a numerator at or near zero, so the result
		// drops toward negative infinity.
		return 20 * (float) Math.log10(a / b);
	}

}
