package app.project;

import java.util.ArrayList;

import app.chart.ChartColors;
import app.model.SliderItem;
import app.timeline.Clip;
import app.timeline.Track;
import app.timeline.TrackRenderer;
import app.ui2.Viewport;
import game.Game;
import game.Timeline;
import game.core.HudRenderer;
import graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import app.music2.ScaleMask;

/**
 * Convenience methods to draw sliders
 */
public class NoteRenderer {
    private static Viewport canvas;
    private static Colors fillColor;
    private static Colors emptyColor;
    private static boolean flatColors;
    private static float baseWidth;
    private static float edgeWidth;
    private static boolean fastDraw;
    /**
     * Set the view to specifically show a range of notes.
     * @param frame The view to change
     * @param item The clip to show
     */
    public static void fitSelection(Viewport frame, Clip item) {
        setViewport(frame, item.getStart(), item.getStart() + item.getLength(), 0, 1);
    }

    /**
     * Change the view to show the extents of all notes.
     * @param viewport the view to change
     * @param track notes
     */
    public static void fitAllNotes(Viewport viewport, Track track) {
        if(track.isSecondary()) {
            // Secondary tracks span the full row range, at least eleven units wide.
            setViewport(viewport, 0, Math.max(track.getClipManager().getEndPosition(), Game.unitLength * 11), 0, 1);
            return;
        }
        // With no clips the view is left unchanged.
        if(track.getClips().isEmpty()) return;
        int end = 0, minRow = Integer.MAX_VALUE, maxRow = 0;
        for(int i = 0; i < track.getClips().size(); i++) {
            SliderItem note = track.getClips().get(i);
            if(note.getRow() < minRow)
                minRow = note.getRow();
            if(note.getRow() > maxRow)
                maxRow = note.getRow();
            if(note.getStart() + note.getLength() > end)
                end = note.getStart() + note.getLength();
        }
        NoteRenderer.setViewport(viewport, 0, end, minRow, maxRow);
    }
    public static void setCanvas(Viewport view, boolean flattened) {
        NoteRenderer.canvas = view;
        // The flag is stored inverted: passing false makes every note use the fill color.
        NoteRenderer.flatColors = !flattened;
        NoteRenderer.baseWidth = HudRenderer.insetRight * 0.04f;
        NoteRenderer.edgeWidth = baseWidth * 0.14f;
        TrackRenderer r = Game.getCurrentLevel().getRenderer();
        NoteRenderer.fillColor = r.getFillColor();
        NoteRenderer.emptyColor = r.getBorderColor();
        // Detailed shapes only for levels with fewer notes
        fastDraw = Game.getCurrentLevel().getClips().size() < 1000;
    }
    public static void drawNote(SliderItem note) {
        final int pad = 20;
        float x = canvas.cellToX(note.getStart());
        float y = canvas.pixelOfCell(note.getRow());
        float w = canvas.toScaledX(note.getLength());
        float h = canvas.getZoomY();
        // Don't pass in notes that are off-screen
        float overlap = w;
        // Only notes inside the visible width and height are drawn.
        if(x + overlap < canvas.offsetX || x > canvas.offsetX + canvas.width) return;
        if(y + h < canvas.offsetY || y > canvas.offsetY + canvas.height) return;
        // Check for narrow/featherweight notes
        if(w < edgeWidth || w < 0.15f * h)
            HudRenderer.drawRegion(pad, x, y, w, h); // Solid strip
        else
            HudRenderer.drawScaledBar(pad, x, y, w, h, 0.15f); // Floating pillar
    }
    public static void drawSelectedNote(SliderItem note, boolean row) {
        float x = canvas.cellToX(note.getStart());
        float y = canvas.pixelOfCell(note.getRow());
        float w = canvas.toScaledX(note.getLength());
        float h = canvas.getZoomY();
        if(note.hasFraction()) {
            // f reaches 1 after 150 time units; opacity then clamps at 0.
            float f = note.getFraction() / 150f;
            HudRenderer.setOpacity(Math.max(1f - f, 0f));
            // Ease-out quarter cosine: f=0.5 gives about 0.29, so the note grows by 0.29 of a
            // quarter of its smaller side.
            float ease = (float) (1.0 - Math.cos(f * 3.141592653589793 * 0.5));
            float delta = Math.min(w, h) * 0.25f * ease;
            // Moved by half the growth so the note grows around its center.
            x -= delta / 2;
            y -= delta / 2;
            w += delta;
            h += delta;
        }
        // Don't pass in notes that are off-screen
        float overlap = w;
        if(x + overlap < canvas.offsetX || x > canvas.offsetX + canvas.width) return;
        if(y + h < canvas.offsetY || y > canvas.offsetY + canvas.height) return;
        // Pick the tint
        boolean flattened = flatColors || ScaleMask.isInScale(note.getRow());
        HudRenderer.setTint(note.isSelected() ? ChartColors.colorOrange : flattened ? fillColor : emptyColor);
        // Decide shape
        if(w < edgeWidth || w < 0.15f * h) {
            // Draw a solid box without shape
            HudRenderer.drawRegion(20, x, y, w, h);
            HudRenderer.resetColor();
        } else {
            final int pad = 20;
            // Draw a solid box with a shape
            if(fastDraw && h > baseWidth)
                HudRenderer.drawPanel(pad, x, y, w, h, 36, edgeWidth);
            else
                HudRenderer.drawScaledBar(pad, x, y, w, h, 0.14f);
            // Reset tint
            HudRenderer.resetColor();
            // Center
            if(note.isSelected()) {
                final int dot = 18;
                final int edge = 25;

                float size, r;
                // The marker is a square of half the width, capped at the height; w=40 and h=30
                // give size 20 and r 10.
                if(h > w / 2f)
                    r = size = w / 2f;
                else
                    r = size = h;
                r /= 2;

                float Y = y + h / 2f - r;
                HudRenderer.drawRegion(dot, x + w / 2f - r, Y, size, size);
                if(row) {
                    float edgeY = Y + 0.25f * size;
                    float edgeHeight = 0.5f * size;
                    // Row handles sit centered on the left and right edges, half the marker's
                    // height.
                    HudRenderer.drawRegion(edge, x - r, edgeY, size, edgeHeight);
                    HudRenderer.drawRegion(edge, x + w - r, edgeY, size, edgeHeight);
                }
            }
        }
    }
    public static Texture buildThumbnail(Track track) {
        if(track.isSecondary()) return null;
        ArrayList<SliderItem> notes = track.getClips();
        // Change from times to pixel size
        final int scale = (track.getHeightUnits() / 32 + 1) * 60;
        final int width = track.getHeight() / scale;
        // Calculate micro-size of the picture from furthest notes
        // Use some voodoo math to get the height and the offset of notes
        int yMin = 127, yMax = 0;
        for(int i = 0; i < notes.size(); i++) {
            SliderItem n = notes.get(i);
            if(n.getRow() < yMin) yMin = n.getRow();
            if(n.getRow() > yMax) yMax = n.getRow();
        }
        // Keep at least 13 rows and thicken rows of tall thumbnails
        int tall = yMax - yMin + 1, pixelOffset = 0, pixelScale = 1;
        if(tall < 13) {
            // Short ranges are centered in 13 rows; a tall of 5 gives offset 4.
            pixelOffset = (13 - tall) / 2;
            tall = 13;
        }
        if(tall >= 24) {
            // Rows of 24 or more get thicker strokes: a tall of 30 gives scale 2 and height 31.
            pixelScale = tall / 12;
            tall += pixelScale - 1;
        }
        // Paint the micro picture
        Pixmap pixmap = new Pixmap(width, tall, Pixmap.Format.RGBA4444);
        pixmap.setColor(1, 1, 1, 1); // Draw in white
        for(int i = 0; i < notes.size(); i++) {
            SliderItem note = notes.get(i);
            int left = note.getStart() / scale;
            // The right edge is at least one pixel past the left edge.
            int right = Math.max((note.getStart() + note.getLength()) / scale, left + 1);
            // Row yMax lands at the top, so higher rows draw higher up.
            pixmap.fillRectangle(left, yMax - note.getRow() + pixelOffset, right - left, pixelScale);
        }
        Texture bake = new Texture(pixmap);
        pixmap.dispose();
        return bake;
    }
    /**
     * Behaves like a slider note, but with custom start/end values.
     * @param marked Row of the note
     * @param temporaryClip Supplies the start of the note
     * @param endTime Right edge in screen units
     */
    public static void drawGhostNote(int marked, Timeline.Entry temporaryClip, float endTime) {
        // For positioning
        float x = canvas.cellToX(temporaryClip.getStart());
        float y = canvas.pixelOfCell(marked);
        // endTime is already in screen units, so only the start is converted.
        float w = endTime - x;
        float h = canvas.getZoomY();
        // Don't draw reticles that aren't visible
        float overlap = w;
        if(x + overlap < canvas.offsetX || x > canvas.offsetX + canvas.width) return;
        if(y + h < canvas.offsetY || y > canvas.offsetY + canvas.height) return;
        // Use special color for all selection UI
        HudRenderer.setTint(ChartColors.colorOrange);
        // Decide shape
        if(w < edgeWidth || w < 0.15f * h) {
            // Draw a solid box without shape
            HudRenderer.drawRegion(20, x, y, w, h);
            HudRenderer.resetColor();
        } else {
            final int pad = 20;
            // Draw a solid box with a shape
            if(fastDraw && h > baseWidth)
                HudRenderer.drawPanel(pad, x, y, w, h, 36, edgeWidth);
            else
                HudRenderer.drawScaledBar(pad, x, y, w, h, 0.14f);
            // Reset tint
            HudRenderer.resetColor();
        }
    }
    /**
     * Re-focus a view to playback area
     *
     * @param viewport Cell viewport
     * @param startA   Start of the range in cells
     * @param endA     End of the range in cells
     * @param startB   First row of the range
     * @param endB     Last row of the range
     */
    public static void setViewport(Viewport viewport, int startA, int endA, int startB, int endB) {
        // Fit horizontally
        viewport.zoomTo(viewport.width / (endA + 480f - startA) * 0.95f);
        // The midpoint is taken one cell earlier, treating endA as exclusive.
        float aMid = (startA + endA - 1f) / 2f;
        float screenMid = viewport.fromCellX(aMid);
        float targetMid = viewport.offsetX + 0.5f * viewport.width;
        viewport.setOffsetX(viewport.getOffsetX() + (targetMid - screenMid));
        // Fit vertically
        viewport.zoomToX(viewport.height / (endB + 4 - startB));
        float bMid = (startB + endB - 1.25f) / 2f;
        screenMid = viewport.cellToPixel(bMid);
        targetMid = viewport.offsetY + 0.5f * viewport.height;
        viewport.setOffsetY(viewport.getOffsetY() + (targetMid - screenMid));
    }
}
