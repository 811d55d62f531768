package com.garmeto.mobile.game.data;

/**
 * One section placed on the track grid: bar x, track row y and the index of the section.
 */
public class TrackData {

	private int x, y, index;
	private long lastTouchTime;

	public TrackData(int x, int y, int index) {
		this.x = x;
		this.y = y;
		this.index = index;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * True on the second touch within 200 ms: a double tap removes the placement.
	 */
	public boolean touchDown() {
		long time = System.currentTimeMillis();
		// lastTouchTime starts at 0, so the first touch is never a double touch. Each touch
		// restarts the 200 ms window.
		boolean doubleTouch = time - lastTouchTime < 200;
		lastTouchTime = time;
		return doubleTouch;
	}
}
