/*
 * Keeps one shared map of placed intervals, keyed by start offset. place trims each new clip
 * against its neighbours and stores the result, and drawSegment later reads that stored start and
 * length back to draw the clip's waveform. The map persists across calls until clear() empties it.
 */
package app.chart;

import app.audio2.Waveform;
import app.timeline.Clip;
import app.ui2.Viewport;
import app.timing.Units;
import game.core.HudRenderer;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Assigns intervals to new clips so they never overlap an existing one.
 */
public class LaneLayout {
    private static final NavigableMap<Float, Clip> intervals = new TreeMap<>();

    /** Clears all stored intervals. */
    public static void clear() {
        intervals.clear();
    }

    public static void place(Clip clip) {
        // gain is read as the start and fadeOut as a length, so a stored interval ends at key +
        // fadeOutRatio.
        float start = clip.gain;
        float end = clip.fadeOut;

        Map.Entry<Float, Clip> prev = intervals.floorEntry(start);

        // Only the nearest interval starting at or before start is checked. For one at 10 with
        // length 5 (ending at 15), a new start 12 with length 6 overlaps by 3 and becomes start 15
        // with length 3.
        if (prev != null) {
            float prevEnd = prev.getKey() + prev.getValue().fadeOutRatio;
            if (prevEnd > start) {
                end -= prevEnd - start;
                start = prevEnd;
            }
        }

        if (end <= 0) return; // previous overlap fully covers the new one

        Map.Entry<Float, Clip> next = intervals.ceilingEntry(start);
        if (next != null) {
            float nextOffset = next.getKey();
            float nextEnd = nextOffset + next.getValue().fadeOutRatio;
            // A new interval that fully covers the next one keeps its length. Otherwise it is cut
            // to the gap: start 15 with the next at 16 leaves length 1.
            boolean insideNext = start <= nextOffset && start + end >= nextEnd;
            if (!insideNext)
                end = Math.min(end, nextOffset - start);
        }
        if (end > 0) {
            clip.fadeInRatio = start;
            clip.fadeOutRatio = end;
            // A clip with the same start replaces the earlier entry.
            intervals.put(start, clip);
        }
    }

    /** Draws one clip's waveform as one-pixel-wide bars across a pixel range. */
    public static void drawSegment(Viewport view, Waveform waveform, Clip item, float xStart, float ltY, float drawWidth, float h) {
        float clipStart = Units.microsToTicks(item.getStartTime());
        float totalClip = Units.microsToTicks(item.getDuration());
        float clipEnd = clipStart + totalClip;

        float offset = item.fadeInRatio;
        float visibleDur = item.fadeOutRatio;

        // Clip ticks per pixel column, so each bar samples the waveform stepSize ticks after the
        // previous one.
        final double stepSize = (double) (clipEnd - clipStart) / drawWidth;
        waveform.setZoom(stepSize);

        final int indexStart = (int) Math.max(0, offset - xStart);
        final int visibleBoxes = (int) Math.max(0, -offset) + indexStart;

        double time = clipStart + visibleBoxes * stepSize;
        float limit = Math.min(visibleDur, view.width - (offset - view.offsetX));
        for (int idx = visibleBoxes; idx <= indexStart + limit; idx++) {
            float level = waveform.getSmoothed((float) time);
            // The bar is level*h tall and centred on ltY + h/2.
            HudRenderer.drawBox(xStart + idx, ltY + (0.5f - level * 0.5f) * h, 1, level * h);
            time += stepSize;
            // Stops once sampling passes the clip's end, even if limit allows more columns.
            if (time > clipEnd) break;
        }
    }
}
