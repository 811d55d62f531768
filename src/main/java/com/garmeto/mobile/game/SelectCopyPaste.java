/*
 * Lets the user drag a rectangle over a section to select notes by pitch and position, copy the
 * selected notes to a clipboard, and paste them back near the visible area. The clipboard and the
 * copy bounds are static, so every instance shares them: copy writes them and paste reads them.
 * Selection runs touchDown, then touchDragged, then touchUp, while render draws the current
 * rectangle. Once addNotesToSection has set dragNotes, render and touchUp do nothing.
 */
package com.garmeto.mobile.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Note;
import com.garmeto.mobile.game.data.Section;
import com.garmeto.mobile.gui.Util;
import com.garmeto.mobile.gui.Verschiebung;

import java.util.ArrayList;

public class SelectCopyPaste {
	/**
	 * A value of -1 means no rectangle is in progress; touchUp resets the start values to -1, and
	 * render and touchUp return early while they are -1.
	 */
	private int notePosStart = -1;
	private int pitchStart = -1;
	private int notePosEnd = -1;
	private int pitchEnd = -1;
	/**
	 * Bounds of the last copy. paste uses smallestPos to shift notes and maxPitch to scroll the
	 * view.
	 */
	private static int smallestPos = 0;
	private static int minPitch = 0;
	private static int maxPitch = 0;
	private static ArrayList<Note> clipboard;

	/**
	 * Once true, render and touchUp return early; only addNotesToSection sets it in this code.
	 */
	public boolean dragNotes = false;

	public SelectCopyPaste() {
		// The clipboard is created only once and then shared by every instance.
		if (clipboard == null) {
			clipboard = new ArrayList<Note>();
		}
	}

	/**
	 * Deselects all existing notes and adds new Notes built from the given ones as the only
	 * selection, switching data.mode to 3. An empty list leaves the section and mode untouched.
	 */
	public void addNotesToSection(Main main, ArrayList<Note> selectedNotes, Section section) {
		if (selectedNotes.size() == 0) {
			return;
		}
		dragNotes = true;
		main.g.data.mode = 3;
		section.setAllNotesSelected(false);
		for (int i = 0; i < selectedNotes.size(); i++) {
			Note n = new Note(selectedNotes.get(i));
			n.setSelected(true);
			section.addNote(n);
		}
	}

	public boolean clipboardHasContent() {
		return clipboard.size() > 0;
	}

	public void copy(Section section) {
		clipboard.clear();
		// Sentinel starting values so the first selected note sets every bound. If nothing is
		// selected, the clipboard stays empty and paste returns early.
		smallestPos = 2000000000;
		minPitch = 1000;
		maxPitch = 0;
		for (int i = 0; i < section.getAllNotes().size(); i++) {
			Note note = section.getAllNotes().get(i);
			if (note.isSelected()) {
				if (note.getNotePos() < smallestPos) {
					smallestPos = note.getNotePos();
				}
				if (note.getPitch() < minPitch) {
					minPitch = note.getPitch();
				}
				if (note.getPitch() > maxPitch) {
					maxPitch = note.getPitch();
				}
				clipboard.add(new Note(note));
			}
		}
		section.setAllNotesSelected(false);
	}

	public void paste(Section section) {
		if (clipboard.size() == 0) {
			return;
		}
		section.setAllNotesSelected(false);
		Verschiebung v = section.getVerschiebung();
		int startPos = v.getXIndex(v.getPositionX() + (int) (Gdx.graphics.getWidth() / v.getZoomX() / 4.0));
		// The anchor is the x index a quarter of the screen width (in zoomed units) right of the
		// view's left edge, rounded down to a multiple of Data.feinheit, e.g. index 100 with
		// feinheit 32 becomes 96.
		startPos = (startPos / Data.feinheit) * Data.feinheit;
		for (int i = 0; i < clipboard.size(); i++) {
			Note note = new Note(clipboard.get(i));
			// Keeps relative spacing: a note at smallestPos + 10 lands at startPos + 10.
			note.setNotePos(note.getNotePos() - smallestPos + startPos);
			note.setSelected(true);
			section.addNote(note);
		}
		int maxPitchInMinusYDrag = 128 - v.getYIndex(v.getPositionY());
		int minPitchInMinusYDrag = 128 - v.getYIndex(Gdx.graphics.getHeight());
		// One counter caps both scroll loops together at 1000 steps.
		int safety = 0;
		// Scrolls in steps of width/300 until the pitch at the top edge reaches maxPitch; the
		// second loop scrolls back if it overshot, so the top edge ends near the highest pasted
		// pitch.
		if (maxPitchInMinusYDrag < maxPitch) {
			while (maxPitchInMinusYDrag < maxPitch && safety < 1000) {
				safety++;
				v.setY(v.getY() + Gdx.graphics.getWidth() / 300);
				maxPitchInMinusYDrag = 128 - v.getYIndex(v.getPositionY());
			}
		}
		if (maxPitchInMinusYDrag > maxPitch) {
			while (maxPitchInMinusYDrag > maxPitch && safety < 1000) {
				safety++;
				v.setY(v.getY() - Gdx.graphics.getWidth() / 300);
				maxPitchInMinusYDrag = 128 - v.getYIndex(v.getPositionY());
			}
		}
		// Shifts the view by a fifth of its height after that alignment.
		v.setY(v.getY() + v.getHoehe() / 5);
	}

	public void render(SpriteBatch batch, Main main, Section section) {
		if (notePosStart == -1 || pitchStart == -1) {
			return;
		}
		if (dragNotes) {
			return;
		}
		Verschiebung v = section.getVerschiebung();
		// Maps the start corner to screen pixels: position times zoomX plus scroll and panel
		// offset, and pitch counted down from 128 times zoomY.
		int x = v.getPositionX() + (int) (v.getX() + notePosStart * v.getZoomX());
		int y = v.getPositionY() + v.getY() + (int) ((128 - pitchStart) * v.getZoomY());
		int width = (int) ((notePosEnd - notePosStart) * v.getZoomX());
		int height = (int) ((pitchStart - pitchEnd) * v.getZoomY());
		// Normalizes a rectangle dragged left or downward, e.g. width -40 becomes 40 and x moves
		// 40 left.
		if (width < 0) {
			width *= -1;
			x -= width;
		}
		if (height < 0) {
			height *= -1;
			y -= height;
		}

		Util.drawButton2(
				main.r, batch,
				x, y, width, height, (int) v.getZoomY() / 5);

	}

	public void touchDown(int notePosStart, int pitchStart) {
		this.notePosStart = notePosStart;
		this.pitchStart = pitchStart;

		// The end starts one step right and one pitch below, so the rectangle has a nonzero size
		// before any drag.
		this.notePosEnd = this.notePosStart + 1;
		this.pitchEnd = this.pitchStart - 1;
	}

	public void touchDragged(int notePosEnd, int pitchEnd) {
		this.notePosEnd = notePosEnd;
		this.pitchEnd = pitchEnd;
		// Equal pitches would give zero height and match no note, because the pitch test below is
		// start < pitch <= end.
		if (this.pitchEnd == this.pitchStart) {
			this.pitchEnd = pitchEnd - 1;
		}
	}

	public void touchUp(Section section) {
		if (notePosStart == -1 || pitchStart == -1) {
			return;
		}
		if (dragNotes) {
			return;
		}
		section.setAllNotesSelected(false);
		for (int i = 0; i < section.getAllNotes().size(); i++) {
			Note note = section.getAllNotes().get(i);

			// Orders the bounds so the test works for any drag direction.
			int tempPitchStart = pitchStart;
			int tempPitchEnd = pitchEnd;
			int tempNotePosStart = notePosStart;
			int tempNotePosEnd = notePosEnd;
			if (pitchEnd < pitchStart) {
				tempPitchStart = pitchEnd;
				tempPitchEnd = pitchStart;
			}
			if (notePosEnd < notePosStart) {
				tempNotePosStart = notePosEnd;
				tempNotePosEnd = notePosStart;
			}

			// The pitch range excludes its lower bound; time overlap counts the note's length and
			// touching ends, e.g. a rectangle from 10 to 20 selects a note at 5 of length 5.
			if (note.getPitch() > tempPitchStart && note.getPitch() <= tempPitchEnd
					&& tempNotePosStart <= note.getNotePos() + note.getLength() && tempNotePosEnd >= note.getNotePos()) {
				note.setSelected(true);
			}
		}

		// The end values are left as they are; touchDown overwrites them before they are read
		// again.
		notePosStart = -1;
		pitchStart = -1;
	}

}
