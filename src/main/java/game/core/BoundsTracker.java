/*
 * Collects rectangles in one shared static list and widens a running bounding box around them as
 * each is added.
 */
package game.core;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.math.Rectangle;

public class BoundsTracker {

    private static int minX, minY, maxX, maxY;

    private static final List<Rectangle> rects = new ArrayList<>();

    public static void addRect(int x, int y, int width, int height) {
        rects.add(new Rectangle(x, y, width, height));
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x + width);
        maxY = Math.max(maxY, y + height);
    }

    public static void clear() {
        rects.clear();
        // These sentinels let the first rectangle added after clearing set every bound.
        minX = minY = Integer.MAX_VALUE;
        maxX = maxY = Integer.MIN_VALUE;
    }
}
