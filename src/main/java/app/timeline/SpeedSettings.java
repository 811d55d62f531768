/*
 * Per-clip speed state: a percent adjustment s, an offset, a base rate, a reverse flag and an
 * optional listener callback. The effective rate is rate * (1 + s/100), so rate 1.5 with s 20
 * gives 1.8. The settings serialize to "s!trim!rate!reverse", or to "0" when at defaults.
 */
package app.timeline;

import game.ToolState;

public class SpeedSettings {

    private float s;//percent
    private float trim;
    private float rate;
    private boolean reverse;

    private Runnable listener;

    public SpeedSettings() {
        reset();
    }

    /**
     * The reverse flag is not counted here, so serialize checks it separately.
     */
    public boolean isModified() {
        return s != 0 || trim != 0 || rate != 1;
    }

    /**
     * The listener is not carried over to the copy.
     */
    public SpeedSettings copy() {
        SpeedSettings settings = new SpeedSettings();
        settings.s = s;
        settings.trim = trim;
        settings.rate = rate;
        settings.reverse = reverse;
        return settings;
    }

    public float getEffectiveRate() {
        return rate * (1 + s / 100f);
    }

    public float getOffset() {
        return trim;
    }

    /**
     * Scales by the base rate only, leaving out the percent adjustment.
     */
    public float scaleTime(long time) {
        return rate * time;
    }

    public float getRate() {
        return rate;
    }

    public float getPercent() {
        return s;
    }

    /**
     * "0" restores the defaults; any other string must hold four '!'-separated parts, and fewer
     * throws.
     */
    public void restore(String data) {
        if(data.equals("0")) {
            reset();
        }else {
            String[] parts = data.split("!");
            s = Float.parseFloat(parts[0]);
            trim = Float.parseFloat(parts[1]);
            rate = Float.parseFloat(parts[2]);
            reverse = Boolean.parseBoolean(parts[3]);
        }
    }

    /**
     * Also true while ToolState is previewing, even at defaults.
     */
    public boolean isDirty() {
        return isModified() || ToolState.isPreviewing();
    }

    public void reset() {
        s = 0;
        trim = 0;
        rate = 1;
        reverse = false;
    }

    public String serialize() {
        return isModified() || reverse ? s + "!" + trim + "!" + rate + "!" + reverse : "0";
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public void setOffset(float f) {
        trim = f;
    }

    public void setRate(float r) {
        rate = r;
    }

    public void setPercent(float val) {
        s = val;
    }

    public void notifyListener() {
        if(listener != null) {
            listener.run();
        }
    }
}
