/*
 * Tracks an animation clock that update moves from 0 up to duration, or from duration down to 0
 * when reversed, clamping at the end. Progress is value / duration, which easeOut or easeIn then
 * shapes.
 */
package app.ui2;

public class Tween {
	private final float duration;
	private       float value;
	private       boolean reversed;

	public Tween(float duration) {
		this(duration, false);
	}

	public Tween(float duration, boolean reversed) {
		this.duration = duration;
		this.reversed = reversed;
		initValue();
	}

	public static float easeOut(double t) {
		// Gives 0 at t = 0, 1 at t = 1 and about 0.29 at t = 0.5.
		return (float) Math.sin((t - 1.0f) * Math.PI / 2.0f) + 1.0f;
	}

	public static float easeIn(double t) {
		return (float) Math.sin((t) * Math.PI / 2.0f);
	}

	/**
	 * Jumps to the finished end, the opposite of where initValue starts.
	 */
	public void reset() {
		if (reversed)
			value = 0;
		else value = duration;
	}

	public float getEased() {
		return easeOut(getProgress());
	}

	public float getProgress() {
		return value / duration;
	}

	public float getEasedIn() {
		return easeIn(getProgress());
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public boolean isRunning() {
		if (reversed) return value > 0.0f;
		else return value < duration;
	}

	public void initValue() {
		if (reversed) value = duration;
		else value = 0;
	}

	public void update(float delta) {
		// A first step larger than 30 is treated as 1, so a long first frame does not skip the
		// animation.
		if (value == 0 && delta > 30)
			delta = 1.0f;
		if (reversed) {
			if (value > 0.0f) {
				value -= delta;
				if (value < 0.0f) value = 0.0f;
			}
		}
		else if (value < duration) {
			value += delta;
			if (value > duration) value = duration;
		}
	}
}
