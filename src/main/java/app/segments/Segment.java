/*
 * A named group header that tracks how many items follow it and whether it is expanded. It also
 * records when it was last toggled so it can fade. writeTo and parse use the same text, count,
 * active layout, with the text passed through StringCodec.
 */
package app.segments;

import app.project.StringCodec;

import app.ui2.Tween;

import game.core.GameScreen;

public class Segment {

    private String text;
    private int count;
    private boolean active;
    private long startTime;

    public Segment(String txt) {
        this(txt, 0, true);
    }

    public Segment(String txt, int cnt, boolean flag) {
        text = txt;
        count = cnt;
        active = flag;
    }

    /**
     * Expects at least three delimited parts, and parses them in the order writeTo wrote them.
     */
    public static app.segments.Segment parse(String src, String delim) {
        String[] parts = src.split(delim);
        return new app.segments.Segment(StringCodec.decode(parts[0]),
                Integer.parseInt(parts[1]), Boolean.parseBoolean(parts[2]));
    }

    /**
     * Stops at zero so the count never goes negative.
     */
    void decrementCount() {
        if (count > 0) {
            count--;
        }
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    // Eased transition progress since the last toggle
    public float getAlpha() {
        // Worked example: 150 ms after a toggle, progress is 0.5 and is eased; from 300 ms on it
        // is 1. Until the first toggle startTime is 0, so progress is large and the result is 1.
        float progress = (float) (GameScreen.nowMillis - startTime) / 300f;
        return progress >= 1f ? 1f : Tween.easeIn(progress);
    }

    /**
     * The number of visible rows the segment takes up: the header plus its items when expanded,
     * only the header when collapsed.
     */
    public int getSpan() {
        return active ? count + 1 : 1;
    }

    void incrementCount() {
        count++;
    }

    public boolean isActive() {
        return active;
    }

    public void writeTo(StringBuilder sb, String delim) {
        sb.append(StringCodec.encode(text));
        sb.append(delim);
        sb.append(count);
        sb.append(delim);
        sb.append(active);
    }

    public void setText(String txt) {
        text = txt;
    }

    public void toggleActive() {
        startTime = GameScreen.nowMillis;
        active = !active;
    }
}
