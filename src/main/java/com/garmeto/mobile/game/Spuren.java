/*
 * Draws and controls the track overview: a background, shadows, sections via projectData, a
 * header, a playback cursor and 15 labelled track rows on the left. Touches can pan with one
 * finger or pinch-zoom with two on each axis. A tap in the header seeks playback, and a touch on a
 * section forwards to it and may remove it. render sets the borders and view position that the
 * touch handlers read, so they use the values from the last frame. update clamps vertical zoom so
 * the 15 rows fill the available height.
 */
package com.garmeto.mobile.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.extra.IsPlaying;
import com.garmeto.mobile.game.data.TrackData;
import com.garmeto.mobile.gui.Util;
import com.garmeto.mobile.gui.Verschiebung;

public class Spuren {
	/**
	 * Recomputed from screen width in each render; the touch handlers use the latest values.
	 */
	private int leftBorder;
	private int topBorder;

	private Main main;

	public Verschiebung v;

	/**
	 * One slot per pointer index, 0 through 19, holding that pointer's last coordinates.
	 */
	private int[] lastX;
	private int[] lastY;
	/**
	 * Total absolute single-finger horizontal pan since the last touchUp; touchUp treats a small
	 * total as a tap.
	 */
	private int deltaDragX = 0;

	private boolean[] xDrag;
	private boolean[] yDrag;

	public Spuren(Main main) {
		this.main = main;

		// Integer division happens before widening, so the starting zoom is width/6 pixels per x
		// unit and width/10 per row.
		double zoomX = Gdx.graphics.getWidth() / 6;
		double zoomY = Gdx.graphics.getWidth() / 10;

		v = new Verschiebung(zoomX, zoomY);

		v.setMaxX(0);
		v.setMaxY(0);

		// Horizontal zoom may range from 1/25 to twice the starting value.
		v.setMaxZoomX(2 * zoomX);
		v.setMinZoomX(zoomX / 25.0);

		lastX = new int[20];
		lastY = new int[20];

		xDrag = new boolean[20];
		yDrag = new boolean[20];
	}

	public void render(SpriteBatch batch, int y, int x) {
		leftBorder = main.getWidth() / 11;
		topBorder = main.getWidth() / 16;

		v.setPositionX(leftBorder + x);
		v.setPositionY(topBorder + y);
		v.setBreite(main.getWidth() - leftBorder);
		v.setHoehe(main.getHeight() - topBorder - y);

		Util.drawBereich(
				main,
				batch,
				v,
				16, (double) main.getWidth() * 20 / 1000);

		int shadowSize = main.getWidth() * 12 / 1000;
		Util.drawImage(
				batch, main.r.shadow2,
				v.getPositionX(), v.getPositionY(),
				v.getBreite(), shadowSize);
		Util.drawImage(
				batch, main.r.shadow,
				v.getPositionX(), v.getPositionY(),
				shadowSize, v.getHoehe());

		main.g.data.projectData.renderTracks(main, v, batch);

		Util.drawBereichTop(
				main,
				batch,
				v,
				16, main.getWidth() * 20 / 1000.0,
				topBorder,
				1);

		if (IsPlaying.isPlaying || IsPlaying.isPaused) {
			// 128 ticks span one x unit, e.g. tick 256 at zoomX 100 lies 200 px right of the
			// scrolled origin.
			int playerX = (int) (v.getX() + ((double) (main.midi.getTickPosition()) * v.getZoomX() / 128)) + v.getPositionX();
			int playerY = v.getPositionY();
			int playerW = topBorder / 3;
			int playerH = v.getHoehe();
			// Skips drawing when the cursor lies entirely off the left edge.
			if (playerX + playerW * 2 > 0) {
				Util.drawImage(
						batch, main.r.pos1,
						playerX - playerW, playerY,
						playerW, playerH);
				Util.drawImage(
						batch, main.r.pos2,
						playerX - playerW, playerY - topBorder * 2 / 3,
						playerW * 2, playerW * 2);
			}
		}

		// 15 rows, matching the row count assumed by update's zoom limits.
		for (int i = 0; i < 15; i++) {
			Util.fillRect(
					batch, main.r.colors,
					v.getPositionX() - leftBorder,
					v.getPositionY() + v.getY() + (int) (v.getZoomY() * i),
					leftBorder,
					((int) v.getZoomY()) + 5,
					(byte) 0, 1);
		}

		for (int i = 0; i < 15; i++) {
			Util.drawFont(
					batch,
					main.r.font,
					leftBorder * 22 / 100,
					v.getPositionX() - leftBorder,
					(int) (v.getPositionY() + v.getY() + i * v.getZoomY() + (v.getZoomY() * 4.0 / 10.0)),
					leftBorder,
					"Track " + (i + 1),
					1, 1f, 1f, 1f);
		}

		Util.fillRect(
				batch, main.r.colors,
				x, y,
				leftBorder,
				topBorder,
				(byte) 0, 4);
	}

	public void resetGUI() {
		v.reset();
		v.resetHasMoved();
	}

	public void touchDown(int x, int y, int pointer) {
		lastX[pointer] = x;
		lastY[pointer] = y;

		// A pointer starting at or below the header's top can pan vertically. One starting in the
		// header or below it, and right of the labels, can pan horizontally, so header drags
		// scroll only time.
		if (y >= v.getPositionY()) {
			yDrag[pointer] = true;
		}
		if (y >= v.getPositionY() - topBorder && x >= v.getPositionX()) {
			xDrag[pointer] = true;
		}

		if (x >= v.getPositionX() && y >= v.getPositionY()) {
			// Only pointer 0 edits. The y index picks the track and the x index the position, and
			// a section whose touchDown returns true is removed with the tutorial notified.
			if (pointer == 0) {
				int isInTrack = main.g.mainScreen.spuren.v.getYIndex(y);
				int sectionIndex = main.g.mainScreen.spuren.v.getXIndex(x);
				TrackData section = main.g.data.projectData.isSectionInTrack(sectionIndex, isInTrack);
				if (section != null) {
					if (section.touchDown()) {
						main.g.data.projectData.tracks.remove(section);
						main.g.tutorial.removeSection();
					}
				}
			}
		}
	}

	public void touchDragged(int x, int y, int pointer) {
		// Panning only happens while exactly one pointer drags that axis, using the movement since
		// its last event.
		if (Util.getTrueCount(yDrag) == 1 && yDrag[pointer]) {
			int deltaY = y - lastY[pointer];
			v.moveY(deltaY);
		}

		if (Util.getTrueCount(xDrag) == 1 && xDrag[pointer]) {
			int deltaX = x - lastX[pointer];
			v.moveX(deltaX);
			deltaDragX += Math.abs(deltaX);
		}

		// Pinch zoom anchored at the fingers' midpoint, using the old gap d over d2. E.g. fingers
		// 300 px apart with the right one moving 30 right gives d2 = 270 and a factor of about
		// 1.11. Gaps under width/15 are ignored.
		if (Util.getTrueCount(xDrag) == 2) {
			int otherX = Util.getTheOtherValue(lastX, xDrag, pointer);

			int newXx = x;
			int deltaX = newXx - lastX[pointer];

			newXx += otherX;
			newXx /= 2;

			int biggerX = otherX;
			if (otherX < lastX[pointer]) {
				biggerX = otherX;
			} else {
				biggerX = lastX[pointer];
			}
			int lesserX = otherX;
			if (otherX < lastX[pointer]) {
				lesserX = lastX[pointer];
			} else {
				lesserX = otherX;
			}
			double d = lesserX - biggerX;
			double d2 = lesserX - biggerX + ((otherX < lastX[pointer]) ? (-deltaX) : (deltaX));

			newXx = newXx - v.getPositionX();
			v.setZoomPointX(-newXx);

			if (d / d2 > 0 && d > main.getWidth() / 15) {
				v.zoomX((double) d / d2);
			}
		}

		// Same pinch logic on the vertical axis.
		if (Util.getTrueCount(yDrag) == 2) {
			int otherY = Util.getTheOtherValue(lastY, yDrag, pointer);

			int newYy = y;
			int deltaY = newYy - lastY[pointer];

			newYy += otherY;
			newYy /= 2;

			int biggerY = otherY;
			if (otherY < lastY[pointer]) {
				biggerY = otherY;
			} else {
				biggerY = lastY[pointer];
			}
			int lesserY = otherY;
			if (otherY < lastY[pointer]) {
				lesserY = lastY[pointer];
			} else {
				lesserY = otherY;
			}
			double d = lesserY - biggerY;
			double d2 = lesserY - biggerY + ((otherY < lastY[pointer]) ? (-deltaY) : (deltaY));

			newYy = newYy - v.getPositionY();
			v.setZoomPointY(-newYy);

			if (d / d2 > 0 && d > main.getWidth() / 15) {
				v.zoomY((double) d / d2);
			}
		}

		if (x >= v.getPositionX() && y >= v.getPositionY()) {
			if (pointer == 0) {
				if (!xDrag[pointer] && !yDrag[pointer]) {
					int pitchIndex = 128 - v.getYIndex(y);
					int xIndex = v.getXIndex(x);
				}
			}
		}

		// Stored after use so the next event's delta is relative to this one.
		lastX[pointer] = x;
		lastY[pointer] = y;
	}

	public void touchUp(int x, int y, int pointer) {
		// A tap in the header strip right of the labels, with under width/20 of pan, seeks the
		// player by inverting the cursor formula back to ticks.
		if (y >= v.getPositionY() - topBorder && y <= v.getPositionY() && x >= v.getPositionX()) {
			if (deltaDragX < main.getWidth() / 20) {
				if (main.midi.isActive()) {
					int index = (int) (((double) (x - v.getX() - v.getPositionX())) * 128 / (v.getZoomX()));
					main.midi.setPlayerPosition(index);
				}
			}
		}

		// Clears only this pointer's flags, but the pan total resets for all pointers.
		xDrag[pointer] = false;
		yDrag[pointer] = false;
		deltaDragX = 0;
	}

	public void update(long delta) {
		v.setMaxZoomY(main.getWidth() / 12);

		// Minimum row height lets 15 rows fill from the panel top to the screen bottom, e.g.
		// height 1000 and positionY 100 give 60; a smaller zoom is scaled up by that ratio.
		double minZoomY = (main.getHeight() - v.getPositionY()) / 15.0;
		v.setMinZoomY(minZoomY);
		if (v.getZoomY() * 15 < main.getHeight() - v.getPositionY()) {
			v.zoomY(minZoomY / v.getZoomY());
		}
		// Lets scrolling go down until the last row's bottom meets the view's bottom.
		v.setMinY((int) -(v.getZoomY() * 15 - v.getHoehe()));

		// Replaces the width/12 limit set above with height/5.
		v.setMaxZoomY(main.getHeight() / 5);
		if (v.getZoomY() > main.getHeight() / 5) {
			v.zoomY(main.getHeight() / 5);
		}

		// Passes whether any pointer is currently dragging each axis.
		v.update(Util.getTrueCount(xDrag) > 0, Util.getTrueCount(yDrag) > 0);
	}

}
