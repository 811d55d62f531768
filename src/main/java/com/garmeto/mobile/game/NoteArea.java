package com.garmeto.mobile.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.extra.IsPlaying;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.game.data.Section;
import com.garmeto.mobile.gui.Util;
import com.garmeto.mobile.gui.Verschiebung;

/**
 * The note grid of the section being edited: ticks across, pitches down, a key column on the left
 * and a bar ruler on top. One finger draws, deletes or selects by Data.mode; while a finger holds
 * the corner button another finger drags the view, and two fingers zoom.
 */
public class NoteArea {
	private Main main;
	private Verschiebung v;

	private int leftBorder;
	private int topBorder;
	private int cornerSize;

	// Indexed by pointer id, like Spuren.
	private int[] lastX = new int[20];
	private int[] lastY = new int[20];
	private boolean[] down = new boolean[20];

	private int cornerPointer = -1;
	private int editPointer = -1;
	private int scrollPointer = -1;

	public NoteArea(Main main) {
		this.main = main;
	}

	public void setVerschiebung(Verschiebung v) {
		this.v = v;
	}

	/**
	 * Section's pointer code for the tool: 0 draws, 2 deletes, 3 selects.
	 */
	private int code() {
		// Mode 1 (draw) maps to Section's 0. Delete and select pass through as 2 and 3.
		return main.g.data.mode == 1 ? 0 : main.g.data.mode;
	}

	private boolean inCorner(int x, int y) {
		// This matches where render draws the corner button: x from size / 5 to 6 / 5 of size, y
		// from size to twice size.
		return x >= cornerSize / 5 && x <= cornerSize * 6 / 5 && y >= cornerSize && y <= cornerSize * 2;
	}

	public void render(SpriteBatch batch, int buttonsH) {
		Section section = main.g.data.getCurrentSection();
		if (v == null || section == null) return;
		leftBorder = main.getWidth() / 11;
		topBorder = main.getWidth() / 16;
		cornerSize = Constants.LeisteH();

		v.setPositionX(leftBorder);
		v.setPositionY(buttonsH + topBorder);
		v.setBreite(main.getWidth() - leftBorder);
		v.setHoehe(main.getHeight() - v.getPositionY());

		// One bar is 128 ticks; finer lines appear as the zoom grows.
		double minPixel = main.getWidth() / 3000.0;
		Util.drawBereich(main, batch, v, Constants.RESOLUTION, minPixel);

		section.render(main, v, batch);

		if (IsPlaying.isPlaying || IsPlaying.isPaused) {
			// The playhead's screen x is the view offset plus the tick times zoomX, counted from
			// the grid's left edge.
			int playerX = (int) (v.getX() + main.midi.getTickPosition() * v.getZoomX()) + v.getPositionX();
			int playerW = topBorder / 3;
			if (playerX + playerW * 2 > 0) {
				Util.drawImage(batch, main.r.pos1, playerX - playerW, v.getPositionY(), playerW, v.getHoehe());
			}
		}

		// Key column: the row of pitch p is 128 - p, as Section draws its notes.
		String[] names = section.isBeat() ? Constants.drumNames : Constants.notennamen;
		for (int pitch = 1; pitch <= Constants.getMaxVisibleNotes(); pitch++) {
			// Pitch 128 sits at row 0 at the top, and lower pitches go down.
			int y = v.getPositionY() + v.getY() + (int) ((128 - pitch) * v.getZoomY());
			if (y + v.getZoomY() < v.getPositionY() || y > main.getHeight()) continue;
			boolean black = !section.isBeat() && Constants.schwarzeTaste[pitch - 1];
			Util.fillRect(batch, main.r.colors, 0, y, leftBorder, (int) v.getZoomY() + 1, (byte) 0, black ? 1 : 9);
			float color = black ? 1f : 0f;
			Util.drawFont(batch, main.r.font, (float) Math.min(v.getZoomY() * 0.5, leftBorder * 0.2), 0,
					y + (int) (v.getZoomY() * 0.25), leftBorder, names[pitch - 1], 1, color, color, color);
		}

		Util.fillRect(batch, main.r.colors, 0, buttonsH, main.getWidth(), topBorder, (byte) 0, 4);
		Util.drawBereichTop(main, batch, v, Constants.RESOLUTION, minPixel, topBorder, Constants.RESOLUTION);

		Util.drawImage(main.r.buttons, batch, cornerSize / 5, cornerSize, cornerSize, cornerSize, 0, 1024, 256, 256, 0,
				cornerPointer >= 0 ? 0.9f : 1f);
	}

	public void touchDown(int x, int y, int pointer) {
		Section section = main.g.data.getCurrentSection();
		// Pointer ids of 20 or more are ignored, because the arrays hold 20.
		if (v == null || section == null || pointer >= down.length) return;
		if (inCorner(x, y)) {
			cornerPointer = pointer;
			return;
		}
		lastX[pointer] = x;
		lastY[pointer] = y;
		down[pointer] = true;
		// The edit finishes at the editing finger's last position before the edit pointer is
		// freed.
		if (Util.getTrueCount(down) > 1 && editPointer >= 0) {
			// A second finger turns the touch into a zoom.
			section.touchUp(lastX[editPointer], lastY[editPointer], code());
			editPointer = -1;
		} else if (cornerPointer < 0 && editPointer < 0 && x >= v.getPositionX() && y >= v.getPositionY()) {
			editPointer = pointer;
			// 128 minus the row gives the pitch, as in render.
			section.touchDown(v.getXIndex(x), 128 - v.getYIndex(y), code());
		}
	}

	public void touchDragged(int x, int y, int pointer) {
		Section section = main.g.data.getCurrentSection();
		if (v == null || section == null || pointer >= down.length || !down[pointer]) return;
		// Only exactly two fingers zoom. With more, each finger falls through to scrolling or
		// editing.
		if (Util.getTrueCount(down) == 2) {
			int otherX = Util.getTheOtherValue(lastX, down, pointer);
			int otherY = Util.getTheOtherValue(lastY, down, pointer);
			double oldX = Math.abs(lastX[pointer] - otherX);
			double oldY = Math.abs(lastY[pointer] - otherY);
			// Zooms around the point between the fingers; fingers close together are ignored.
			v.setZoomPointX(-((x + otherX) / 2 - v.getPositionX()));
			v.setZoomPointY(-((y + otherY) / 2 - v.getPositionY()));
			// For example, fingers 200 px apart moving to 300 px zoom by 1.5.
			if (oldX > main.getWidth() / 15) v.zoomX(Math.abs(x - otherX) / oldX);
			if (oldY > main.getWidth() / 15) v.zoomY(Math.abs(y - otherY) / oldY);
		} else if (cornerPointer >= 0 || pointer == scrollPointer) {
			v.moveX(x - lastX[pointer]);
			v.moveY(y - lastY[pointer]);
		} else if (pointer == editPointer) {
			// A quick downward swipe right after a tap takes the new note back and scrolls instead.
			if (section.drag(v.getXIndex(x), 128 - v.getYIndex(y), code(), x - lastX[pointer], y - lastY[pointer])) {
				section.touchUp(x, y, code());
				editPointer = -1;
				scrollPointer = pointer;
			}
		}
		// Updated in every branch, so the next drag's delta starts from here.
		lastX[pointer] = x;
		lastY[pointer] = y;
	}

	public void touchUp(int x, int y, int pointer) {
		Section section = main.g.data.getCurrentSection();
		// Each role is cleared on its own, so lifting one finger leaves the others' roles as they
		// are.
		if (pointer == cornerPointer) cornerPointer = -1;
		if (pointer == editPointer) {
			if (section != null) section.touchUp(x, y, code());
			editPointer = -1;
		}
		if (pointer == scrollPointer) scrollPointer = -1;
		if (pointer < down.length) down[pointer] = false;
	}

	public void update(long dt) {
		if (v == null) return;
		// Pitches 0 to 128 rows high fill at least the area, and the lowest row stops at its bottom.
		v.setMinZoomY(v.getHoehe() / 129.0);
		// zoomY clamps to the minimum just set.
		if (v.getZoomY() * 129 < v.getHoehe()) v.zoomY(1);
		// For example, with hoehe 1290 and zoomY 20 the pitches span 2580 px, so minY is -1290 and
		// the lowest row stops at the bottom.
		v.setMinY((int) -(v.getZoomY() * 129 - v.getHoehe()));
		// A row is at most a fifth of the screen height.
		v.setMaxZoomY(main.getHeight() / 5);
		v.update(Util.getTrueCount(down) > 0, Util.getTrueCount(down) > 0);
	}
}
