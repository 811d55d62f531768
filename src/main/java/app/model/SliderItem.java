/*
 * Clip that stores a start, a row in track and a length in gridSize, plus a non-negative extra
 * span. Its constructor clamps all three values. applyDefaults plays a preview sound for the row,
 * and matches also compares the extra span.
 */
package app.model;

import audio.Sound;
import app.timing.Units;
import game.Game;
import game.ToolState;
import text.Localization;
import timeline.clip.Clip;

public class SliderItem extends Clip {
    private int gridSize;
    private int extraSpan;

    /**
     * Clamps inputs: a start of -5 becomes 0, a grid size of 0 or below becomes 960, and a
     * negative span becomes 0.
     */
    public SliderItem(int start, int track, int gridSize, int extraSpan) {
        this.start = Math.max(start, 0);
        this.gridSize = gridSize <= 0 ? 960 : gridSize;
        this.extraSpan = Math.max(extraSpan, 0);
        this.track = track;
    }

    public int getA() {
        return this.start;
    }

    public int getRow() {
        return this.track;
    }

    @Override
    public int getMaxLength() {
        return 127;
    }

    @Override
    public void setLength(int length) {
        // The floor here is 10, not the constructor's 960, so setLength(4) stores 10.
        this.gridSize = Math.max(length, 10);
    }

    public int getSpan() {
        return extraSpan;
    }

    @Override
    public SliderItem copy() {
        return new SliderItem(this.start, this.track, gridSize, extraSpan);
    }

    @Override
    public int getLength() {
        return gridSize;
    }

    @Override
    public String getKind() {
        return Localization.getString(300);
    }

    @Override
    public String getLabel() {
        return Localization.getString(301);
    }

    public void applyDefaults() {
        // Plays the row's sound at the current level volume, lasting the base width in
        // milliseconds but at most 2000.
        Sound.play(getRow(), Game.getCurrentLevel().volume,
            Math.min(2000, Units.ticksToMillis(ToolState.baseWidth)));
    }

    public void setValue(int value) {
        super.setStart(value);
    }

    public void setTrackPosition(int value) {
        this.track = value;
    }

    public void setExtraSpan(int span) {
        this.extraSpan = Math.max(span, 0);
    }

    @Override
    public boolean matches(Object other) {
        if (!(other instanceof SliderItem that)) {
            return false;
        }
        // Equal only when the base equality holds and the extra spans agree.
        return equals(that) && extraSpan == that.extraSpan;
    }
}
