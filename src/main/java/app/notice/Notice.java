/*
 * Tracks one on-screen notice through three timed phases (slide in for 450, hold for 1750, fade
 * out for 400, in the units of tick's delta) and derives its opacity and slide position from the
 * phase and the time spent in it. The owner calls tick each frame and drops the notice once tick
 * returns true.
 */
package app.notice;

public class Notice {
    // 0 = sliding in, 1 = holding, 2 = fading out
    int phase = 0;
    float elapsed = 0.0f;
    private final float scale;
    private final int icon;
    private final String text;

    public Notice(int icon, float scale, String text) {
        this.scale = scale;
        this.icon = icon;
        this.text = text;
    }

    public float alpha() {
        if (this.phase == 0) {
            return easeIn();
        } else if (this.phase == 1) {
            return 1.0f;
        } else {
            // The fade follows a quarter cosine: half way through (elapsed 200) the alpha is
            // cos(π/4), about 0.71, and it reaches 0 at elapsed 400.
            float progress = Math.min(1.0f, this.elapsed / 400.0f);
            return (float) Math.cos(progress * 1.5707963267948966d);
        }
    }

    public int getIcon() {
        return this.icon;
    }

    public float getScale() {
        return this.scale;
    }

    public String getText() {
        return this.text;
    }

    public float easeIn() {
        if (this.phase == 0) {
            float progress = this.elapsed / 450.0f;
            // The sine runs to 0.6π, past its peak, and is divided by sin(0.6π) (about 0.951), so
            // the curve ends at exactly 1 after overshooting to about 1.05 near progress 0.83.
            return ((float) Math.sin(Math.min(1.0f, progress) * 1.8849556670552816d)) / ((float) Math.sin(1.8849556670552816d));
        }
        return 1.0f;
    }

    public boolean tick(float delta) {
        this.elapsed += delta;
        switch (this.phase) {
            case 0:
                if (this.elapsed >= 450.0f) {
                    // Elapsed resets on each phase change, so any time past the threshold is
                    // dropped, not carried into the next phase.
                    this.elapsed = 0.0f;
                    this.phase = 1;
                    return false;
                }
                return false;
            case 1:
                if (this.elapsed >= 1750.0f) {
                    this.elapsed = 0.0f;
                    this.phase = 2;
                    return false;
                }
                return false;
            default:
                // Only the fade phase can return true, and only once elapsed passes 400.
                return this.elapsed > 400.0f;
        }
    }
}
