/*
 * Clip on the timeline that places one track, found by its index through Game, at a start cell,
 * and can repeat it several times. Its width in cells is the visible unit count times Game.COLS
 * times repeat; count hides leading units and colorIndex overrides the sprite choice.
 * layoutSegment turns the clip into screen geometry and caches it in fields. drawSegments and
 * drawLabel read that cache, so each frame must call layoutSegment first, and only drawLabel
 * checks onScreen.
 */
package app.model;

import app.chart.LaneLayout;
import app.timeline.Track;
import app.timeline.TrackRenderer;
import app.ui2.TextLabel;
import app.ui2.Viewport;
import app.audio2.AudioEntry;
import app.audio2.Waveform;
import game.Game;
import game.core.HudRenderer;
import com.badlogic.gdx.graphics.Texture;
import text.Localization;
import stops.Stop;
import timeline.clip.Clip;

public class Train extends Clip {
    /**
     * Slot index of the placed track, used with Game.getLevelAt and itemAt lookups.
     */
    private int index;
    /**
     * Count minus one gives the number of hidden leading units; 1 hides none.
     */
    private int count;
    private int offset;
    private int repeat;
    /**
     * -1 means the sprite index comes from the track cursor.
     */
    private int colorIndex;

    /**
     * These defaults make hasCustomState false for a fresh clip.
     */
    public Train(int bodyX, int start, int index) {
        this.count = 1;
        this.offset = 0;
        this.colorIndex = -1;
        this.setBodyX(bodyX);
        this.setStart(start);
        this.index = index;
        this.repeat = 1;
    }

    public void decrementIndex() {
        this.index--;
    }

    /**
     * With 3 visible units and repeat 2, this is 6 times Game.COLS.
     */
    public int getTotalWidth() {
        return this.getUnitWidth() * this.getRepeat();
    }

    public int getColorIndex() {
        return this.colorIndex;
    }

    public int getEndX() {
        return this.getStart() + this.getTotalWidth();
    }

    /**
     * Primary tracks index the session's cleared-blocks list and other tracks the pending-blocks
     * list, by colorIndex or else by the track cursor.
     */
    public Stop resolveSprite(Track track, Session environment) {
        int spriteIndex = colorIndex == -1 ? track.getCursor() : colorIndex;
        if (track.isPrimary()) {
            return environment.getClearedBlocks().get(spriteIndex);
        }
        return environment.getPendingBlocks().get(spriteIndex);
    }

    /**
     * Height units minus hidden units, but at least 1: 4 units with count 3 give 2, and with count
     * 6 give 1.
     */
    public int getVisibleCount() {
        return Math.max(Game.getProgress().itemAt(this.getIndex()).getHeightUnits() - this.getOffsetCount(), 1);
    }

    public int getUnitWidth() {
        return this.getVisibleCount() * Game.COLS;
    }

    public int getRepeat() {
        return this.repeat;
    }

    public int getIndex() {
        return this.index;
    }

    public int getCount() {
        return this.count;
    }

    public int getOffsetCount() {
        return this.count - 1;
    }

    public int getStartX() {
        return this.getStart();
    }

    public int getOffsetWidth() {
        return (this.count - 1) * Game.COLS;
    }

    public int getSegmentWidth() {
        return this.track;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Any non-default count, offset or colorIndex makes drawLabel add an extra marker icon.
     */
    public boolean hasCustomState() {
        return this.count != 1 || this.offset != 0 || this.colorIndex != -1;
    }

    // Rendering
    private float baseY;
    /**
     * Top band, 10/32 of the row height, reused as icon size and text height in drawLabel.
     */
    private float padding;
    private float segmentX;
    private float segmentY;
    private float segmentWidth;
    private float segmentHeight;
    private float displayWidth;
    /**
     * Set by layoutSegment; drawLabel draws nothing when false.
     */
    private boolean onScreen;

    public void drawSegments(Viewport cam) {
        Track channel = Game.getLevelAt(this.getIndex());
        TrackRenderer tp = channel.getRenderer();
        HudRenderer.setTint(this.isSelected() ? tp.getHoverColor() : tp.getOutlineColor());
        if (channel.isSecondary()) {
            // Clears earlier placements; clips are placed in reverse order with their gain and
            // fadeOut set to screen x and width, and the forward pass then draws waveforms,
            // skipping clips with no source.
            LaneLayout.clear();
            for (int j = channel.getClipManager().getClips().size() - 1; j >= 0; --j) {
                app.timeline.Clip bl = channel.getClipManager().getClips().get(j);
                bl.gain = cam.cellToX(this.getStart() + bl.getStart());
                bl.fadeOut = cam.toScaledX(bl.getLength());
                LaneLayout.place(bl);
            }
            for (int i = 0; i < channel.getClipManager().getClips().size(); ++i) {
                app.timeline.Clip bl = channel.getClipManager().getClips().get(i);
                AudioEntry entry = bl.getSource();
                if (entry == null) continue;
                Waveform data = entry.getWaveform();
                float sx = cam.cellToX(this.getStart() + bl.getStart());
                float sw = cam.toScaledX(bl.getLength());
                LaneLayout.drawSegment(cam, data, bl, sx, this.segmentY, sw, this.segmentHeight);
            }
        } else {
            Texture mainSheet = tp.getTexture();
            // Multiplying before dividing keeps integer precision: a 256-pixel texture, 1 hidden
            // unit and 4 units give 64, so each copy draws the right 192 pixels.
            int iconIndex = mainSheet.getWidth() * this.getOffsetCount() / channel.getHeightUnits();
            for (int i = 0; i < this.getRepeat(); ++i) {
                HudRenderer.drawTextureRegion(mainSheet, this.segmentX + i * this.displayWidth, this.segmentY, this.displayWidth, this.segmentHeight * 0.93f, iconIndex, 0, mainSheet.getWidth() - iconIndex, mainSheet.getHeight(), 0.0f, 1.0f);
            }
        }
        HudRenderer.resetColor();
    }

    public void layoutSegment(Viewport ctx) {
        float px = ctx.cellToX(this.getStart());
        float py = ctx.pixelOfCell(this.getSegmentWidth());
        float fullWidth = ctx.toScaledX(this.getLength());
        float fullHeight = ctx.getZoomY();
        if (this.hasFraction()) {
            // fade out and swell over 150 steps
            float progress = this.getFraction() / 150.0f;
            HudRenderer.setOpacity(Math.max(1.0f - progress, 0.0f));
            // Progress 0.5 gives opacity 0.5 and swell 1 - cos(pi/4), about 0.29. expand uses
            // segmentWidth and segmentHeight from the previous layout, since they are overwritten
            // below, and the shifts by half keep the growth centred.
            float swell = (float)(1.0 - Math.cos(progress * Math.PI * 0.5));
            float expand = Math.min(this.segmentWidth, this.segmentHeight) * 0.25f * swell;
            px -= expand / 2.0f;
            py -= expand / 2.0f;
            fullWidth += expand;
            fullHeight += expand;
        }
        this.baseY = py;
        // With a zoomY of 32, padding is 10, segmentY is py + 10 and segmentHeight is 22.
        this.padding = fullHeight * (10.0f / 32.0f);
        this.segmentX = px;
        this.segmentY = py + this.padding;
        // Width of one repeat copy, used as the step between copies in drawSegments.
        this.displayWidth = fullWidth / this.getRepeat();
        this.segmentWidth = fullWidth;
        this.segmentHeight = fullHeight - this.padding;
        // The right edge is compared with 0 and the left edge with offsetX + width; vertically the
        // segment must overlap offsetY to offsetY + height.
        this.onScreen = this.segmentX + this.displayWidth * this.getRepeat() >= 0.0f && this.segmentX <= ctx.offsetX + ctx.width && this.segmentY + this.segmentHeight >= ctx.offsetY && this.segmentY <= ctx.offsetY + ctx.height;
        if (!this.onScreen) return;
        TrackRenderer tp = Game.getLevelAt(this.getIndex()).getRenderer();
        HudRenderer.setTint(this.isSelected() ? tp.getHoverColor() : tp.getBaseColor());
        // The base bar spans the full row height from baseY, not only the area below the padding.
        HudRenderer.drawScaledBar(27, this.segmentX, this.baseY, this.segmentWidth, ctx.getZoomY(), 0.0625f);
        HudRenderer.resetColor();
    }

    public void drawLabel(boolean showHandle) {
        if (!this.onScreen) return;
        if (this.isSelected() && !this.hasFraction()) {
            // Marker size is the smallest of segment height, half the width and 8% of insetRight.
            float insigniaSize = Math.min(Math.min(this.segmentHeight, this.segmentWidth * 0.5f), HudRenderer.insetRight * 0.08f);
            float markerY = this.baseY + 0.4f * this.segmentHeight + (this.segmentHeight - insigniaSize) * 0.5f;
            float markerX = this.segmentX + this.segmentWidth / 2.0f;
            HudRenderer.drawRegion(18, markerX - insigniaSize / 2.0f, markerY, insigniaSize, insigniaSize);
            if (showHandle && !Game.getLevelAt(this.getIndex()).isSecondary()) {
                HudRenderer.drawRegion(25, this.segmentX + this.segmentWidth - insigniaSize / 2.0f, markerY + insigniaSize * 0.25f, insigniaSize, insigniaSize * 0.5f);
            }
        }
        // Text space shrinks by another padding when the custom-state icon takes the right corner.
        float textSpace = this.segmentWidth - this.padding * 1.15f;
        if (this.hasCustomState() && this.segmentWidth > this.padding * 2.0f) {
            textSpace -= this.padding;
            HudRenderer.drawRegionScaled(12, this.segmentX + this.segmentWidth - this.padding, this.baseY, this.padding, this.padding, 0.75f);
        }
        // Too narrow for even the grid icon, so the icon and label are skipped.
        if (this.segmentWidth <= this.padding) return;
        Track track = Game.getLevelAt(this.getIndex());
        HudRenderer.setTint(track.getRenderer().getOutlineColor());
        HudRenderer.drawRegionScaled(track.getRenderer().getGridSize(), this.segmentX, this.baseY, this.padding, this.padding, track.getRenderer().getGridAlpha());
        HudRenderer.resetColor();
        if (this.segmentWidth > this.padding * 2.0f && this.segmentHeight >= HudRenderer.insetRight * 0.015f) {
            String label = track.getName();
            // A repeated clip shows, for example, "Bass (x3)".
            if (this.getRepeat() > 1) {
                label = label + " (x" + this.getRepeat() + ")";
            }
            TextLabel.setColor(track.getRenderer().getOutlineColor());
            TextLabel.drawCentered(this.segmentX + this.padding, this.baseY, -1.0f, this.padding, label, textSpace, this.padding * 0.5f);
            TextLabel.resetFont();
        }
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void clearSegmentWidth() {
        this.track = -1;
    }

    public void setRepeat(int repeat) {
        // Keeps at least one copy: setRepeat(0) stores 1.
        this.repeat = Math.max(repeat, 1);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBodyX(int bodyX) {
        super.setTrack(bodyX);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean canAccept(int delta) {
        // && binds before ||, so this allows growth by at least one unit, or shrinking by at least
        // one unit while more than one copy exists; secondary tracks never accept.
        return (delta >= this.getUnitWidth() || delta <= -this.getUnitWidth() && this.getRepeat() > 1) && !Game.getLevelAt(this.getIndex()).isSecondary();
    }

    @Override
    public boolean matches(Object other) {
        if (!(other instanceof Train that)) {
            return false;
        }
        return equals(that) && index == that.index;
    }

    @Override
    public int clampDelta(int delta) {
        // Integer division truncates toward zero: with a unit of 16, 37 becomes 32 and -37 becomes
        // -32.
        return delta / this.getUnitWidth() * this.getUnitWidth();
    }

    @Override
    public String getKind() {
        return Localization.getString(302);
    }

    @Override
    public String getLabel() {
        return Localization.getString(303);
    }

    @Override
    public int getLength() {
        return this.getTotalWidth();
    }

    @Override
    public int getMaxLength() {
        return 29;
    }

    @Override
    public void setLength(int length) {
        // Converts a cell length to whole copies: a unit of 16 and length 40 give 2, and anything
        // under 16 is floored to 1 by setRepeat.
        this.setRepeat(length / this.getUnitWidth());
    }

    @Override
    public Train copy() {
        // Copies the model fields the constructor defaults, but not the cached rendering geometry,
        // so a copy needs layoutSegment before drawing.
        Train copy = new Train(this.getSegmentWidth(), this.getStart(), this.index);
        copy.repeat = this.repeat;
        copy.count = this.count;
        copy.offset = this.offset;
        copy.colorIndex = this.colorIndex;
        return copy;
    }
}
