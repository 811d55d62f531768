/*
 * Provides static 2D drawing helpers over one shared sprite batch, texture atlas regions and font,
 * which setup must supply before any draw. Every draw adds a shared origin, the base position plus
 * an offset that setOffset, translate and resetOffset change, so callers work in coordinates local
 * to the element being drawn. Color goes through setTint and fillRect, which multiply alpha by
 * alphaScale, the product of scale and opacity. Panels and bars are assembled from atlas slices
 * that cut a region into pieces and stretch the middle ones, while boxes and lines stretch a
 * single texel.
 */
package game.core;

import app.ui.view.Widget;
import expression.Expression;
import com.badlogic.gdx.Gdx;
import graphics.Colors;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import text.FontLoader;
import com.badlogic.gdx.math.MathUtils;

public class HudRenderer {
    private static SpriteBatch batch;
    /**
     * Atlas regions, indexed by the sprite numbers used throughout; setup fills this array.
     */
    private static TextureRegion[] regions;
    private static BitmapFont font;
    /**
     * Safe-area values from setInsets; the edge snapping in drawBox and drawArrowDirected reads
     * them.
     */
    public static float insetLeft, insetBottom, contentWidth, contentHeight, insetRight, insetTop, screenWidth, screenHeight;
    /**
     * Evaluated on each arrow draw to give the arrow's thickness; its sign is flipped for inverted
     * arrows.
     */
    private static Expression arrowStyle;
    /**
     * Passed to BitmapFont.draw as the horizontal alignment in createText.
     */
    private static int textStyle;

    public static void setup(SpriteBatch setBatch, FontLoader assets) {
        batch = setBatch;
        regions = assets.getRegions();
        font = assets.getFont();
        font = assets.getFont();
    }

    /**
     * One scratch color reused for every tint change and handed to the batch.
     */
    private static final Colors tintColor = new Colors(Colors.BASE);
    /**
     * Multiplied into every tint alpha; only applyOpacity recomputes it.
     */
    private static float alphaScale = 1.0f;

    /**
     * Sets the batch color, with the alpha scaled by the current alpha scale.
     */
    public static void fillRect(float r, float g, float b, float a) {
        // An alpha of 0.8 with an alphaScale of 0.5 is drawn at 0.4.
        tintColor.set(r, g, b, a * alphaScale);
        batch.setColor(tintColor);
    }

    public static void drawFrame(Widget b, Colors color) {
        // Draws at local (0, 0), that is at the current origin, covering the widget's evaluated
        // width and height.
        drawBoxColored(0, 0, b.widthDim.evaluate(), b.heightDim.evaluate(), color);
    }

    public static void setTint(Colors src) {
        tintColor.set(src);
        tintColor.a *= alphaScale;
        batch.setColor(tintColor);
    }

    public static void resetColor() {
        setTint(Colors.BASE);
    }

    public static void drawSeparator(Widget b, float position) {
        // For a 1000 by 500 widget at position 0.5, the line starts at x 50, y 248.5 and spans 900
        // by 6 with a border size of 3; thickness and border scale with width, not height.
        HudRenderer.drawPanelWithColor(b.widthDim.evaluate() * 0.05f, b.heightDim.evaluate() * (position - 0.003f), b.widthDim.evaluate() * 0.9f, b.widthDim.evaluate() * 0.006f, b.widthDim.evaluate() * 0.003f, Colors.MUTED);
    }

    /**
     * The current draw origin, added to every coordinate; updateOrigin keeps it equal to base plus
     * offset.
     */
    private static float originX, originY;
    private static float baseX = 0f, baseY = 0f, offsetX = 0f, offsetY = 0f;
    private static float scale = 1f;
    private static float opacity = 1f;

    /**
     * When on, boxes and arrows whose offset lies within a quarter unit of an inset edge are
     * stretched into that inset.
     */
    private static boolean snapToEdges = false;

    public static void resetOffset() {
        // GameCore calls this at the start of each frame so that offsets from the previous frame
        // do not carry over.
        originX = originY = offsetX = offsetY = baseX = baseY = 0;
    }

    public static void drawPanelWithColor(float x, float y, float width, float height, float size, Colors color) {
        setTint(color);
        drawScaledPanel(x, y, width, height, size, 1f);
        // Restores the base tint so that later draws are not colored.
        resetColor();
    }

    public static void drawScaledPanel(float x, float y, float width, float height, float size, float scale) {
        // Shrinks the panel around its center: with scale 0.8 and width 100, the panel is 80 wide,
        // starts at x + 10, and its drawn border is size times 0.8.
        float deltaScale = 1f - scale;
        drawPanel(17, x + width * deltaScale * 0.5f, y + height * deltaScale * 0.5f, width * scale, height * scale, 48, (size * scale));
    }

    public static void setOpacity(float partialAlpha) {
        // Clamped to the range 0 to 1, then folded into alphaScale.
        opacity = MathUtils.clamp(partialAlpha, 0, 1);
        applyOpacity();
    }

    public static void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
        updateOrigin();
    }

    public static void setScale(float size) {
        // Changes only alpha, through alphaScale, not drawn sizes.
        scale = size;
        applyOpacity();
    }

    public static void setSnapToEdges(boolean snap) {
        snapToEdges = snap;
    }

    public static void setArrowStyle(Expression exp) {
        arrowStyle = exp;
    }

    public static void setTextStyle(int containsText) {
        textStyle = containsText;
    }

    public static void setFontScale(float size) {
        float fontSize = size;
        // Maps size to font scale at 150 units per unit of scale, so 75 gives 0.5. Zero or
        // negative sizes fall back to a tiny positive scale because BitmapFont rejects a zero
        // scale.
        float derivedSize = fontSize / 150;
        if (derivedSize <= 0) derivedSize = 0.0001f;
        font.getData().setScale(derivedSize, derivedSize);
    }

    public static void drawArrow(float x, float y, float size, boolean vertical) {
        drawArrowDirected(x, y, size, vertical, false);
    }

    public static void drawArrowDirected(float x, float y, float size, boolean vertical, boolean inverted) {
        if (vertical) {
            if (snapToEdges) {
                // Snapping compares the offset, not y, with the inset; within 0.25 the arrow
                // starts at -insetBottom and grows by that inset.
                if (Math.abs(offsetY - insetBottom) < 0.25f) {
                    y = -insetBottom;
                    size = size + insetBottom;
                }
                if (Math.abs((offsetY + size) - insetTop) < 0.25f) {
                    size = size + contentHeight;
                }
            }
            // An inverted arrow passes a negative width so the batch mirrors the sprite across x;
            // the source area is 128 by 124 texels from (0, 2).
            if (inverted) drawSprite(2, x + 1f, y, -arrowStyle.evaluate(), size, 0, 2, 128, 124, 0f, 1f);
            else drawSprite(2, x - 1f, y, arrowStyle.evaluate(), size, 0, 2, 128, 124, 0f, 1f);
        } else {
            if (snapToEdges) {
                if (Math.abs(offsetX - insetLeft) < 0.25f) {
                    x = -insetLeft;
                    size = size + insetLeft;
                }
                if (Math.abs((offsetX + size) - insetRight) < 0.25f) {
                    size = size + contentWidth;
                }
            }
            // Horizontal arrows use sprite 22 with the source area transposed, 124 by 128 from (2,
            // 0), and mirror through a negative height.
            if (inverted) drawSprite(22, x, y + 1f, size, -arrowStyle.evaluate(), 2, 0, 124, 128, 0f, 1f);
            else drawSprite(22, x, y - 1f, size, arrowStyle.evaluate(), 2, 0, 124, 128, 0f, 1f);
        }
    }

    private static void applyOpacity() {
        alphaScale = scale * opacity;
        // Reapplies the batch's current RGB with alpha reset to alphaScale, so any alpha set
        // earlier on the batch is replaced.
        HudRenderer.fillRect(batch.getColor().r, batch.getColor().g, batch.getColor().b, 1f);
    }

    public static void setInsets(float insetLeftVal, float insetBottomVal, float insetRightVal, float insetTopVal) {
        insetLeft = insetLeftVal;
        insetBottom = insetBottomVal;
        insetRight = insetRightVal;
        insetTop = insetTopVal;
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        // The content size is the screen size minus the stored right and left values, and minus
        // the stored top and bottom values.
        contentWidth = screenWidth - HudRenderer.insetRight - HudRenderer.insetLeft;
        contentHeight = screenHeight - HudRenderer.insetTop - HudRenderer.insetBottom;
    }

    public static void translate(float x, float y){
        // Unlike setOffset this accumulates: calling translate(5, 0) twice moves the origin 10 to
        // the right.
        offsetX = offsetX + x;
        offsetY = offsetY + y;
        updateOrigin();
    }

    public static void drawHorizontalBar(float x, float y, float width, float height) {
        TextureRegion patch = HudRenderer.regions[6];
        // The caps take a quarter of the source height in texels and a quarter of the drawn
        // height, so for height 40 and width 200 the caps are 10 wide and the middle stretches
        // over 180.
        int split = patch.getRegionHeight() / 4;
        float ratio = height * 0.25f;
        drawPatch(patch, x, y, ratio, height, 0, 0, split, patch.getRegionHeight());
        drawPatch(patch, x + ratio, y, width - 2 * ratio, height, split, 0, patch.getRegionWidth() - split * 2, patch.getRegionHeight());
        drawPatch(patch, x + width - ratio, y, ratio, height, patch.getRegionWidth() - split, 0, split, patch.getRegionHeight());
    }

    private static float distance(float ax, float ay, float bx, float by) {
        return (float) Math.sqrt(Math.pow(ax - bx, 2) + Math.pow(ay - by, 2));
    }

    public static void resetOrigin() {
        // Drops the offset from the origin but keeps offsetX and offsetY, so the next updateOrigin
        // or translate brings the offset back.
        HudRenderer.originX = HudRenderer.baseX;
        HudRenderer.originY = HudRenderer.baseY;
    }

    public static void updateOrigin() {
        HudRenderer.originX = HudRenderer.baseX + HudRenderer.offsetX;
        HudRenderer.originY = HudRenderer.baseY + HudRenderer.offsetY;
    }

    public static GlyphLayout createText(float x, float y, float width, String text) {
        float ox = x + HudRenderer.originX;
        float oy = y + HudRenderer.originY;
        font.setColor(batch.getColor());
        // Text takes the batch tint, including the scaled alpha; it wraps within width, and the
        // returned layout carries the measured text size.
        return font.draw(batch, text, ox, oy, width, textStyle, true);
    }

    public static void drawText(float x, float y, GlyphLayout textLayout) {
        float ox = x + HudRenderer.originX;
        float oy = y + HudRenderer.originY;
        font.setColor(batch.getColor());
        font.draw(batch, textLayout, ox, oy);
    }

    public static float getOffsetX() {
        return offsetX;
    }

    public static float getOffsetY() {
        return offsetY;
    }

    public static float getScale() {
        // Returns the combined alpha factor, scale times opacity, not the value passed to
        // setScale.
        return alphaScale;
    }

    public static void drawRegion(int sprite, float x, float y, float width, float height) {
        TextureRegion region = regions[sprite];
        drawRegionPart(region, x, y, width, height, 0, 0, region.getRegionWidth(), region.getRegionHeight(), 0f, 1f);
    }

    public static void drawRegionScaled(int sprite, float x, float y, float width, float height, float size) {
        TextureRegion region = regions[sprite];
        drawRegionPart(region, x, y, width, height, 0, 0, region.getRegionWidth(), region.getRegionHeight(), 0f, size);
    }

    public static void drawRegionUV(int sprite, float x, float y, float rotation, float size, float width, float height) {
        TextureRegion region = regions[sprite];
        drawRegionPart(region, x, y, rotation, size, 0, 0, region.getRegionWidth(), region.getRegionHeight(), width, height);
    }

    public static void drawTexture(Texture texture, float x, float y, float width, float height, float scale) {
        drawTextureRegion(texture, x, y, width, height, 0, 0, texture.getWidth(), texture.getHeight(), 0f, scale);
    }

    public static void drawTextureRegion(Texture texture, float x, float y, float width, float height, int regionX, int regionY, int regionWidth, int regionHeight, float rotation, float scale) {
        float ox = x + HudRenderer.originX;
        float oy = y + HudRenderer.originY;
        // Rotation and scale pivot on the rectangle's center; the final true flips the image
        // vertically to match the y-down camera that GameCore sets up.
        batch.draw(texture, ox, oy, width / 2, height / 2, width, height, scale, scale, rotation,
            regionX, regionY, regionWidth, regionHeight, false, true);
    }

    public static void drawPatch(TextureRegion region, float x, float y, float width, float height, int regionX, int regionY, int regionWidth, int regionHeight) {
        HudRenderer.drawRegionPart(region, x, y, width, height, regionX, regionY, regionWidth, regionHeight, 0f, 1f);
    }

    public static void drawRegionPart(TextureRegion region, float x, float y, float width, float height, int regionX, int regionY, int regionWidth, int regionHeight, float rotation, float scale) {
        float ox = x + HudRenderer.originX;
        float oy = y + HudRenderer.originY;
        // The sub-area offsets are relative to the region inside the atlas texture, so regionX 0
        // means the region's own left edge.
        batch.draw(region.getTexture(), ox, oy, width / 2, height / 2, width, height, scale, scale, rotation,
            region.getRegionX() + regionX, region.getRegionY() + regionY, regionWidth, regionHeight, false, true);
    }

    public static void drawPanel(int sprite, float x, float y, float width, float height, int border, float drawnBorder) {
        // Uses the same source size and drawn size for the borders in both directions.
        drawNinePatch(sprite, x, y, width, height, border, drawnBorder, border, drawnBorder);
    }

    public static void drawNinePatch(int sprite, float x, float y, float width, float height, int border, float drawnBorder, int verticalBorder, float drawnVerticalBorder) {
        TextureRegion region = regions[sprite];
        // verticalBorder sets the source width of the left and right columns and border the height
        // of the top and bottom rows; for a 100 by 100 region with both at 48, the middle slices
        // are 4 texels.
        int rightBorder = region.getRegionWidth() - verticalBorder;
        int topBorder = region.getRegionHeight() - border;
        int middleWidth = region.getRegionWidth() - verticalBorder * 2;
        int middleHeight = region.getRegionHeight() - border * 2;
        drawPatch(region, x, y, drawnVerticalBorder, drawnBorder, 0, 0, verticalBorder, border);
        float fx = x + drawnVerticalBorder;
        // Only the middle column and row stretch; the corners keep their drawn border sizes
        // whatever the panel size.
        float fwidth = width - drawnVerticalBorder * 2;
        drawPatch(region, fx, y, fwidth, drawnBorder, verticalBorder, 0, middleWidth, border);
        float fright = x + width - drawnVerticalBorder;
        drawPatch(region, fright, y, drawnVerticalBorder, drawnBorder, rightBorder, 0, verticalBorder, border);
        float fy = y + drawnBorder;
        float fheight = height - drawnBorder * 2;
        drawPatch(region, x, fy, drawnVerticalBorder, fheight, 0, border, verticalBorder, middleHeight);
        drawPatch(region, fx, fy, fwidth, fheight, verticalBorder, border, middleWidth, middleHeight);
        drawPatch(region, fright, fy, drawnVerticalBorder, fheight, rightBorder, border, verticalBorder, middleHeight);
        float ftop = y + height - drawnBorder;
        drawPatch(region, x, ftop, drawnVerticalBorder, drawnBorder, 0, topBorder, verticalBorder, border);
        drawPatch(region, fx, ftop, fwidth, drawnBorder, verticalBorder, topBorder, middleWidth, border);
        drawPatch(region, fright, ftop, drawnVerticalBorder, drawnBorder, rightBorder, topBorder, verticalBorder, border);
    }

    public static void drawSprite(int sprite, float x, float y, float width, float height, int regionX, int regionY, int regionWidth, int regionHeight, float rotation, float scale) {
        drawRegionPart(regions[sprite], x, y, width, height, regionX, regionY, regionWidth, regionHeight, rotation, scale);
    }

    public static void drawLine(float x1, float y1, float x2, float y2, float width) {
        float length = distance(x1, y1, x2, y2);
        // Converts radians to degrees; atan2 of the reversed vector minus 180 gives the direction
        // from the first point to the second, so (0, 0) to (10, 0) yields 0 degrees.
        float rotation = (float) (Math.atan2(y1 - y2, x1 - x2) * 57.2957763671875) - 180f;
        float ox = x1 + originX;
        // Shifting down by half the width and pivoting at (0, width/2) centers the thickness on
        // the line and rotates it about its start.
        float oy = y1 + (originY - width / 2);
        TextureRegion region = regions[1];

        // Stretches one texel at (2, 2) of region 1 into a quad of the line's length and width;
        // this draw does not flip vertically.
        batch.draw(region.getTexture(),
            ox, oy,
            0f, width * 0.5f,
            length, width,
            1f, 1f,
            rotation,
            region.getRegionX() + 2, region.getRegionY() + 2, 1, 1,
            false, false);
    }

    public static void drawScaledBar(int sprite, float x, float y, float width, float height, float size) {
        TextureRegion patch = HudRenderer.regions[sprite];
        // Clamps caps so the two cannot overlap: size is at most width/(2*height).
        size = Math.min(size, width / (2 * height));
        // The cap's source width in texels is size times the region height, and its drawn width is
        // size times height, so size 0.25 and height 40 give 10-unit caps.
        int split = (int) (patch.getRegionHeight() * size);
        float ratio = size * height;
        drawPatch(patch, x, y, ratio, height, 0, 0, split, patch.getRegionHeight());
        drawPatch(patch, x + ratio, y, width - 2 * ratio, height, split, 0, patch.getRegionWidth() - split * 2, patch.getRegionHeight());
        drawPatch(patch, x + width - ratio, y, ratio, height, patch.getRegionWidth() - split, 0, split, patch.getRegionHeight());
    }

    public static void drawBox(float x, float y, float width, float height) {
        // Within 0.25 of an inset, the box is pulled to the screen edge and grown by that inset;
        // the far-side checks use the already widened size.
        if (snapToEdges) {
            if (Math.abs(offsetX - insetLeft) < 0.25f) {
                x = -insetLeft;
                width = width + insetLeft;
            }
            if (Math.abs(offsetY - insetBottom) < 0.25f) {
                y = -insetBottom;
                height = height + insetBottom;
            }
            if (Math.abs((offsetX + width) - insetRight) < 0.25f) width = width + contentWidth;
            if (Math.abs((offsetY + height) - insetTop) < 0.25f) height = height + contentHeight;
        }
        // Stretching a single texel of sprite 1 over the box gives a solid fill in the current
        // tint.
        drawSprite(1, x, y, width, height, 2, 2, 1, 1, 0f, 1f);
    }

    public static void drawInsertMarker(float x, float y, float width, float height) {
        // The insert marker is a filled bar in the current tint, like the default drop indicator.
        drawBox(x, y, width, height);
    }

    public static void drawBoxColored(float x, float y, float width, float height, Colors col) {
        setTint(col);
        drawBox(x, y, width, height);
        // Returns to the base tint so that following draws are not colored.
        resetColor();
    }
}
