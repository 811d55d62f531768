/*
 * Converts between cell indices and screen positions on two axes. Each axis has its own zoom
 * (pixels per cell), pan and fixed offset, and pan is never positive. scaleX, scaleY and the
 * zoomTo helpers change zoom within floor and ceiling limits and rescale pan to match. Scroll
 * calls move pan directly and add momentum. animateStep, called each frame, decays that momentum
 * and any pending zoom rate, then re-clamps pan. The Y axis can be mirrored across cells.
 */
package app.ui2;

import app.timeline.Clip;

import com.badlogic.gdx.math.MathUtils;

public class Viewport {
	public        Clip    bounds;
	public        float   offsetX;
	public        float   offsetY;
	public        boolean enabled = true;
	public        float   width;
	public        float   height;
	/**
	 * The limits default to the smallest positive double and the largest double, leaving zoom
	 * effectively unbounded until they are set.
	 */
	private       double  zoomFloorX = Double.MIN_VALUE;
	private       double  zoomCeilX  = Double.MAX_VALUE;
	private       double  zoomFloorY = Double.MIN_VALUE;
	private       double  zoomCeilY  = Double.MAX_VALUE;
	private       double  zoomRateX  = 1.0;
	private       double  zoomRateY  = 1.0;
	private       double  panX;
	private       double  panY;
	private       double  zoomX;
	private       double  zoomY;
	private       double  momentumX;
	private       double  momentumY;
	private       float   paddingX;
	private       float   paddingY;

	/**
	 * The constructor zooms, which resetView restores.
	 */
	private final double minZoomX;
	private final double minZoomY;

	private       boolean flipped = false;
	private final int     cells;

	public Viewport(double zoomX, double zoomY, int cells) {
		this.zoomX = zoomX;
		this.zoomY = zoomY;
		minZoomX = zoomX;
		minZoomY = zoomY;
		this.cells = cells;
	}

	public void zoomToX(double zoomY) {
		double factor = zoomY / getZoomY();
		scaleY(factor, false);
	}

	public void animateStep(boolean lockZoomX, boolean lockZoomY, float delta) {
		if (momentumX != 0) {
			// Momentum is divided by 1.014^delta each step; with delta 16 that divisor is about
			// 1.25, so roughly a fifth is lost.
			momentumX /= Math.pow(1.014f, delta);
			if (!lockZoomX)
				setOffsetX(panX + momentumX);
		}
		if (momentumY != 0) {
			momentumY /= Math.pow(1.014f, delta);
			if (!lockZoomY)
				setOffsetY(panY + momentumY);
		}
		if (zoomRateX != 1.0) {
			if (zoomRateX > 1.0) {
				// The excess above 1 is cut to two thirds each step, e.g. 1.3, then 1.2, then
				// about 1.133, snapping to 1 below 1.001.
				zoomRateX = 1.0 + (zoomRateX - 1.0) / 1.5;
				if (zoomRateX < 1.001f)
					zoomRateX = 1.0f;
			}
			else {
				// Below 1, the rate moves a quarter of the way toward 1 each step, e.g. 0.6, then
				// 0.7, then 0.775.
				zoomRateX = zoomRateX + (1.0 - zoomRateX) / 4.0f;
				if (zoomRateX > 0.999f)
					zoomRateX = 1.0f;
			}
			if (!lockZoomX) {
				double prevZoom = zoomX;
				zoomX *= zoomRateX;
				if (zoomX > zoomCeilX)
					zoomX = zoomCeilX;
				if (zoomX < zoomFloorX)
					zoomX = zoomFloorX;
				double factor = zoomX / prevZoom;
				// Pan plus padding scales by the applied zoom factor; e.g. pan -100 with padding
				// 50 and factor 2 gives -150.
				panX = (panX + paddingX) * factor - paddingX;
			}
		}
		if (zoomRateY != 1.0) {
			if (zoomRateY > 1.0) {
				zoomRateY = 1.0 + (zoomRateY - 1.0) / 1.5;
				if (zoomRateY < 1.001f)
					zoomRateY = 1.0f;
			}
			else {
				zoomRateY = zoomRateY + (1.0 - zoomRateY) / 4.0f;
				if (zoomRateY > 0.999f)
					zoomRateY = 1.0f;
			}
			if (!lockZoomY) {
				double prevZoom = zoomY;
				zoomY *= zoomRateY;
				if (zoomY > zoomCeilY)
					zoomY = zoomCeilY;
				if (zoomY < zoomFloorY)
					zoomY = zoomFloorY;
				double factor = zoomY / prevZoom;
				panY = (panY + paddingY) * factor - paddingY;
			}
		}
		// Both pans are re-clamped even when nothing moved, so a changed height or zoom is taken
		// into account.
		setOffsetX(panX);
		setOffsetY(panY);
	}

	public void scaleX(double factor, boolean animate) {
		double prevZoom = zoomX;
		zoomX *= factor;
		if (zoomX > zoomCeilX)
			zoomX = zoomCeilX;
		if (zoomX < zoomFloorX)
			zoomX = zoomFloorX;
		// factor becomes the ratio actually applied after clamping, e.g. zoom 2 with ceiling 3 and
		// factor 2 gives 1.5, so pan stays consistent with the clamped zoom.
		factor = zoomX / prevZoom;
		if (animate)
			zoomRateX *= factor;
		panX = (panX + paddingX) * factor - paddingX;
		setOffsetX(panX);
	}

	public void scaleY(double factor, boolean animate) {
		double prevZoom = zoomY;
		zoomY *= factor;
		if (zoomY > zoomCeilY)
			zoomY = zoomCeilY;
		if (zoomY < zoomFloorY)
			zoomY = zoomFloorY;
		factor = zoomY / prevZoom;

		if (animate)
			zoomRateY *= factor;
		panY = (panY + paddingY) * factor - paddingY;
		setOffsetY(panY);
	}

	public float toPixelX(float ms) {
		return (float) (ms * zoomY);
	}

	public float getOffsetX() {
		return (float) panX;
	}

	public float getOffsetY() {
		return (float) panY;
	}

	public float toScaledX(float ms) {
		return (float) (ms * zoomX);
	}

	public int toCellX(float x) {
		// This is the inverse of fromCellX; the int cast truncates toward zero, so -0.5 cells also
		// maps to 0.
		return (int) ((x - panX - offsetX) / zoomX);
	}

	public float fromCellX(double value) {
		return (float) (offsetX + panX + value * zoomX);
	}

	public float cellToX(int value) {
		return (offsetX + ((float) panX) + value * ((float) zoomX));
	}

	public int xToCell(float x) {
		int cell = (int) ((x - panY - offsetY) / zoomY);
		// Flipping mirrors the index, e.g. with 10 cells, cell 0 becomes 9.
		if (flipped)
			return cells - cell - 1;
		return cell;
	}

	public float cellToPixel(double value) {
		if (flipped)
			value = cells - value - 1;
		return (float) (offsetY + panY + value * zoomY);
	}

	public float pixelOfCell(int value) {
		if (flipped)
			value = cells - value - 1;
		return (offsetY + ((float) panY) + (value) * ((float) zoomY));
	}

	public float getZoomX() {
		return (float) zoomX;
	}

	public float getZoomY() {
		return (float) zoomY;
	}

	public boolean isMoving() {
		// Only horizontal momentum is checked.
		return Math.abs(momentumX) > 0.1f;
	}

	public void scrollX(int scroll) {
		setOffsetX(panX + scroll);
		// Half the scroll is added as momentum, which animateStep carries on after this call.
		momentumX += scroll / 2.0;
	}

	public void scrollY(int scroll) {
		setOffsetY(getOffsetY() + scroll);
		momentumY += scroll / 2.0;
	}

	public void resetView() {
		zoomX = minZoomX;
		zoomY = minZoomY;
		setOffsetX(0);
		setOffsetY(0);
	}

	public void setFlipped(boolean v) {
		flipped = v;
	}

	public void setMaxZoomX(double v) {
		zoomCeilX = v;
	}

	public void setMaxZoomY(double v) {
		zoomCeilY = v;
	}

	public void setMinZoomX(double v) {
		zoomFloorX = v;
	}

	public void setMinZoomY(double v) {
		zoomFloorY = v;
	}

	public void setOffsetX(double v) {
		// Pan on X is only capped at 0 and has no lower limit.
		panX = Math.min(v, 0);
	}

	public void setOffsetY(double v) {
		// The lowest allowed pan is minus the content height, cells times zoomY, plus the visible height.
		panY = MathUtils.clamp(v, -(toPixelX(cells) - height), 0);
	}

	public void setPaddingX(float v) {
		paddingX = v;
	}

	public void setPaddingY(float v) {
		paddingY = v;
	}

	public void zoomTo(double ratio) {
		double factor = ratio / getZoomX();
		scaleX(factor, false);
	}
}
