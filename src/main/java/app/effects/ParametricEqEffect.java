/*
 * Holds an equalizer effect made of a list of EqualizerPoint bands with a selected-point index.
 * The effect has no float params; its state lives entirely in points. Serialized text joins points
 * with '#', and each point writes its own fields separated by '!'. addPoint and removePoint keep
 * the list between one and six points, and the selection index is clamped against the current size
 * whenever it is read or set. One static EqualizerPanel2, shared across instances, edits whichever
 * effect last called createController.
 */
package app.effects;

import app.GameApp;
import com.badlogic.gdx.math.MathUtils;
import audiofx.EqualizerPanel2;
import java.util.ArrayList;
import java.util.List;
import ui.paging.BasePanel;

public class ParametricEqEffect extends Effect {
    private static EqualizerPanel2 controller;
    /**
     * Can go stale after the list changes, so reads always go through getPointIndex, which clamps
     * it.
     */
    private int pointIndex;
    List<EqualizerPoint> points;

    public ParametricEqEffect() {
        super(107, "parametricEQ");
        this.points = new ArrayList<>();
        // Starts with one default point, which also becomes the selection.
        addPoint();
    }

    @Override // app.effects.Effect
    public Effect copy() {
        // The new instance holds only the single default point. EffectRegistry.create then
        // restores points through setParams.
        return new ParametricEqEffect();
    }

    @Override // app.effects.Effect
    public BasePanel createController() {
        if (controller == null) {
            controller = new EqualizerPanel2();
        }
        controller.setFilters(this);
        return controller;
    }

    @Override // app.effects.Effect
    public void setParams(String serialized) {
        // Replaces the list entirely, and empty segments between '#' separators are skipped. For
        // example, "6!1000.0!0.0!1.0#7!250.0!3.0!0.5" yields two points. A malformed segment
        // throws from EqualizerPoint.setParams partway through, leaving the points parsed so far.
        this.points.clear();
        for (String part : serialized.split("#")) {
            if (!part.isEmpty()) {
                EqualizerPoint equalizerPoint = new EqualizerPoint();
                equalizerPoint.setParams(part);
                this.points.add(equalizerPoint);
            }
        }
        // If no segment produced a point, one default point is added so the list is never empty.
        if (this.points.isEmpty()) {
            addPoint();
        }
    }

    @Override // app.effects.Effect
    public void serialize(StringBuilder sb) {
        for (int i = 0; i < this.points.size(); i++) {
            if (i != 0) {
                sb.append("#");
            }
            this.points.get(i).serialize(sb);
        }
    }

    public void addPoint() {
        // Caps the list at six points; calls beyond that do nothing. The new point becomes the
        // selection.
        if (this.points.size() < 6) {
            this.points.add(new EqualizerPoint());
            setPointIndex(this.points.size() - 1);
            // The change is flagged only while the effect is enabled.
            if (isEnabled()) {
                GameApp.settings.markChanged();
            }
        }
    }

    public int getPointIndex() {
        // With at least one point this returns an index from 0 to size-1. An empty list would give
        // clamp(x, 0, -1).
        return MathUtils.clamp(this.pointIndex, 0, this.points.size() - 1);
    }

    public EqualizerPoint getSelectedPoint() {
        return this.points.get(getPointIndex());
    }

    public List<EqualizerPoint> getPoints() {
        return this.points;
    }

    public void removePoint() {
        // Always keeps at least one point. The selection then moves back one from its re-clamped
        // value. For example, with three points and index 1 selected, removing leaves two points,
        // clamp(1, 0, 1)=1, and the new index is 0.
        if (this.points.size() > 1) {
            this.points.remove(getPointIndex());
            setPointIndex(Math.max(0, getPointIndex() - 1));
            if (isEnabled()) {
                GameApp.settings.markChanged();
            }
        }
    }

    public void setPointIndex(int index) {
        // Clamps to the current list size, so an out-of-range index selects the nearest end.
        this.pointIndex = MathUtils.clamp(index, 0, this.points.size() - 1);
    }

    /**
     * Holds one equalizer band: a filter type from 0 to 8, a frequency, a gain and a resonance. It
     * reuses Effect only for its naming and serialization hooks, has no params, and provides no
     * panel.
     */
    public static class EqualizerPoint extends Effect {
        private int filterType;
        private float frequency;
        private float gain;
        private float resonance;

        public EqualizerPoint() {
            // A default band sits at 1000 with 0 gain, filter type 6 and resonance 1.0.
            this(1000.0f, 0.0f);
        }

        public EqualizerPoint(float frequency, float gain) {
            super(107, "equalizerPoint");
            this.filterType = 6;
            this.frequency = frequency;
            this.gain = gain;
            this.resonance = 1.0f;
        }

        @Override // app.effects.Effect
        public Effect copy() {
            // The copy takes frequency and gain only. Filter type and resonance come from the
            // two-argument constructor.
            return new EqualizerPoint(this.frequency, this.gain);
        }

        @Override // app.effects.Effect
        public BasePanel createController() {
            return null;
        }

        @Override // app.effects.Effect
        public void setParams(String serialized) {
            // Expects exactly the four '!'-separated fields that serialize writes, in the order
            // type, frequency, gain, resonance. Fewer fields throw ArrayIndexOutOfBoundsException,
            // and non-numeric text throws NumberFormatException.
            String[] parts = serialized.split("!");
            this.filterType = Integer.parseInt(parts[0]);
            this.frequency = Float.parseFloat(parts[1]);
            this.gain = Float.parseFloat(parts[2]);
            this.resonance = Float.parseFloat(parts[3]);
        }

        @Override // app.effects.Effect
        public void serialize(StringBuilder sb) {
            // The default band writes "6!1000.0!0.0!1.0".
            sb.append(this.filterType);
            sb.append("!");
            sb.append(this.frequency);
            sb.append("!");
            sb.append(this.gain);
            sb.append("!");
            sb.append(this.resonance);
        }

        public int getFilterType() {
            return this.filterType;
        }

        public float getFrequency() {
            return this.frequency;
        }

        public float getGain() {
            return this.gain;
        }

        public float getResonance() {
            if (hasResonance()) {
                // For resonant types the stored value is clamped to 0.1 to 1.0 and written back,
                // so reading can change state. For example, 3.0 becomes 1.0.
                this.resonance = MathUtils.clamp(this.resonance, 0.1f, 1.0f);
            }
            return this.resonance;
        }

        public boolean hasResonance() {
            int type = this.filterType;
            // Only filter types 7 and 8 use resonance.
            return type == 7 || type == 8;
        }

        public void setFilterType(int filterType) {
            // Out-of-range types are clamped to 0 to 8, so 12 becomes 8. Switching to a resonant
            // type also clamps resonance at once.
            this.filterType = MathUtils.clamp(filterType, 0, 8);
            if (hasResonance()) {
                this.resonance = MathUtils.clamp(this.resonance, 0.1f, 1.0f);
            }
        }

        public void setFrequency(float frequency) {
            this.frequency = frequency;
        }

        public void setGain(float gain) {
            this.gain = gain;
        }

        public void setResonance(float resonance) {
            // Stores the value unclamped; clamping happens only on the next getResonance or
            // setFilterType for a resonant type.
            this.resonance = resonance;
        }
    }
}
