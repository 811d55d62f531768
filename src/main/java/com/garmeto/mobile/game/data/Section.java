/*
 * Stores the notes of one section of a piano-roll grid, where a note spans a start position and
 * length in grid steps at a pitch from 0 to 127, and edits them from touch input. A gesture is
 * touchDown, then drag calls, then touchUp. Pointer 3 goes to copyPaste or moves the selected
 * notes, and pointer 2 deletes. Other pointers create, select, stretch or resize notes through
 * createNote. Fields such as tonerstellt, lastNoteIndex and lastHohe/lastPos carry the gesture's
 * state across calls until touchUp clears them. Each edit ends in newLength, which rounds the
 * section length and rebuilds the thumbnail texture.
 */
package com.garmeto.mobile.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.Data;
import com.garmeto.mobile.game.SelectCopyPaste;
import com.garmeto.mobile.gui.Util;
import com.garmeto.mobile.gui.Verschiebung;

import java.util.ArrayList;

public class Section{

	private int instrument = 0, length;
	private ArrayList<Note> notes;
	private Main app;
	private String name;
	private Texture texture;
	private int charCountShown;
	public SelectCopyPaste copyPaste;
	private Verschiebung viewport;
	private boolean isBeat;
	private boolean isPressed;
	private boolean noteCanceled = false;
	/**
	 * The thumbnail drops this many pitch rows, so it is 98 pixels tall and each note is drawn 15
	 * rows higher.
	 */
	private static final int abgeschnitteneTone = 30;
	/**
	 * deltaXDrag and dragValue add up the horizontal and vertical drag distance of the current
	 * gesture, and lastNoteIndex is the note being stretched.
	 */
	private int deltaXDrag, dragValue, letzteTonHoehe = -1, lastNoteIndex;
	private boolean tonerstellt = false;
	/**
	 * A value of -1 means there is no earlier move position yet, so the first move call only
	 * records the anchor.
	 */
	private int lastHohe = -1, lastPos = -1;
	
	public Section(String name, boolean isBeat, Main app){
		this.name = name;
		this.isBeat = isBeat;
		this.app = app;
		notes = new ArrayList<Note>();
		copyPaste = new SelectCopyPaste();
		double defaultWidth = (double)Gdx.graphics.getWidth() / 300d;
		// The integer division happens before widening, so this height is whole pixels.
		double defaultHeight = Gdx.graphics.getWidth() / 20;
		viewport = new Verschiebung(defaultWidth, defaultHeight);
		viewport.setMaxX(0);
		viewport.setMaxY(0);
		// Scrolls the view up by half of the 128 pitch rows, so it opens on the middle pitches.
		double y = -128d / 2d * defaultHeight;
		viewport.setY(y);
		charCountShown = name.length();
		newLength();
	}
	
	/**
	 * Scans from the newest note and removes the first one created less than 200 ms ago. If the
	 * list shrinks down to lastNoteIndex, the index is pulled back, so with three notes and index
	 * 2, removing one leaves index 1.
	 */
	private boolean checkCancelNote(){
		for(int i = notes.size() - 1; i >= 0; i --){
			long a = System.currentTimeMillis();
			Note note = notes.get(i);
			long b = note.getCreateTime();
			if(a - b < 200){
				notes.remove(i);
                if(lastNoteIndex == notes.size())lastNoteIndex--;
				return true;
			}
		}
		return false;
	}

	/**
	 * Snaps pos down to the grid, so pos 13 with feinheit 4 gives 12. With a selection, it applies
	 * the change since the previous call and returns true; with none, it returns false so that
	 * newNote may create a note.
	 */
	private boolean mausAufTon(int pos, int liHohe){
		boolean resume = true;
		// Forcing feinheit to at least 1 avoids division by zero in the snap.
		if(Data.feinheit == 0)Data.feinheit = 1;
		int rAusgewahlteTonPos = (pos / Data.feinheit) * Data.feinheit;
		if(selectedNotesCount() > 0){
			newLength();
			if(lastHohe != -1 && lastPos != -1){
				int deltaHoehe = liHohe - lastHohe;
				int deltaPos = rAusgewahlteTonPos - lastPos;
                moveSelectedNotes(deltaPos, deltaHoehe);
			}
			lastHohe = liHohe;
			lastPos = rAusgewahlteTonPos;
		}else resume = false;
		return resume;
	}

    /**
     * The first pass checks the whole move and the second applies it to all or none. A movable
     * note that would pass position 0 clamps deltaPos so it lands on 0, and a pitch outside 0..127
     * blocks the move.
     */
    private void moveSelectedNotes(int deltaPos, int deltaHoehe) {
        boolean darfVerschieben = true;
        for(int i = 0; i < notes.size(); i++){
            Note note2 = notes.get(i);
            int notePos2 = note2.getNotePos();
            int noteHoehe2 = note2.getPitch();
            if(note2.isSelected()){
                if(notePos2 + deltaPos < 0 && (note2.isTouchUpSinceSelected() || copyPaste.dragNotes))deltaPos = -notePos2;
                if(notePos2 + deltaPos < 0)darfVerschieben = false;
                if(noteHoehe2 + deltaHoehe < 0)darfVerschieben = false;
                if(noteHoehe2 + deltaHoehe > 127)darfVerschieben = false;
            }
        }
        if(darfVerschieben){
            for(int i = 0; i < notes.size(); i++){
                Note note2 = notes.get(i);
                if(note2.isSelected() && (note2.isTouchUpSinceSelected() || copyPaste.dragNotes)){
                    note2.setNotePos(note2.getNotePos() + deltaPos);
                    note2.setPitch(note2.getPitch() + deltaHoehe);
                }
            }
        }

        // Selected notes with no touch-up since selection, outside a copyPaste drag, are resized
        // instead: length 8 with deltaPos -12 gives -4, which becomes feinheit. The result also
        // becomes the default length for new notes.
        for(int i = 0; i < notes.size(); i++){
            Note note2 = notes.get(i);
            if(note2.isSelected() && !note2.isTouchUpSinceSelected() && !copyPaste.dragNotes){
                int newLength = note2.getLength() + deltaPos;
                if(newLength <= 0)newLength = Data.feinheit;
                note2.setLength(newLength);
                Data.ausgewahlteLange = newLength;
            }
        }
    }

    private void newNote(int ausgewahlteTonPos, int liHohe, int pos, boolean dragg){
		if(tonerstellt || !mausAufTon(pos, liHohe)){
			// A drag only acts after more than a fortieth of the screen width of horizontal
			// travel, so small jitter does not make notes.
			if(deltaXDrag > Gdx.graphics.getWidth() / 40 || !dragg){
				if(tonerstellt && lastNoteIndex >= 0){
					if(notes.size()	> 0){
                        if(lastNoteIndex >= notes.size())lastNoteIndex = notes.size() - 1;
                        // Stretches the current note to end after the snapped cell: start 8,
                        // feinheit 4, position 20 gives 16. A non-positive result moves the start
                        // left by one step instead.
                        int newLength = ausgewahlteTonPos - notes.get(lastNoteIndex).getNotePos() + Data.feinheit;
						if(newLength > 0){
							notes.get(lastNoteIndex).setLength(newLength);
							Data.ausgewahlteLange = newLength;
						}else if(newLength <= 0){
							notes.get(lastNoteIndex).setNotePos(notes.get(lastNoteIndex).getNotePos() - Data.feinheit);
						}
						notes.get(lastNoteIndex).setPitch(liHohe);
					}
				}
				if(letzteTonHoehe != liHohe){
				}
				letzteTonHoehe = liHohe;
				Data.ausgewahlteTonPos = ausgewahlteTonPos;
				// A new note is made only once per gesture and only on an empty cell. It clears
				// the selection and takes the current default length and volume.
				if(!tonerstellt && !noteExists(ausgewahlteTonPos, liHohe, false, false)){
					setAllNotesSelected(false);
                    Note note = new Note(ausgewahlteTonPos, liHohe, Data.ausgewahlteLange, Data.ausgewahlteLautstarke);
                    note.requestPlay();
                    notes.add(note);
				}
                lastNoteIndex = notes.size() - 1;
				tonerstellt = true;
			}
		}
	}

	/**
	 * The end bound is exclusive here, as it is in selectNote.
	 */
	private boolean noteExists(int stelle, int pitch, boolean nurAusgewahlte, boolean setDrag){
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			if(note.getPitch() == pitch && stelle >= note.getNotePos() && stelle < note.getNotePos() + note.getLength()){
				if(nurAusgewahlte && !note.isSelected())continue;
				// With setDrag, the hit note records the touch time.
				if(setDrag)note.registerTouchTime();
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same test as noteExists, but returns the first hit note, or null when none covers the cell.
	 */
	private Note noteExistsN(int stelle, int pitch, boolean nurAusgewahlte){
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			if(note.getPitch() == pitch && stelle >= note.getNotePos() && stelle < note.getNotePos() + note.getLength()){
				if(nurAusgewahlte && !note.isSelected())continue;
				return note;
			}
		}
		return null;
	}
	
	/**
	 * Sets the flag on every note covering the cell, not only the first.
	 */
	private void selectNote(int stelle, int pitch, boolean ausgewahlt){
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			if(note.getPitch() == pitch && stelle >= note.getNotePos() && stelle < note.getNotePos() + note.getLength()){
				note.setSelected(ausgewahlt);
			}
		}
	}

	private int selectedNotesCount(){
		int count = 0;
		for(int i = 0; i < notes.size(); i ++)if(notes.get(i).isSelected())count++;
		return count;
	}
	
	public void addNote(Note note){
		notes.add(note);
	}
	
    /**
     * The order of checks matters. Delete mode removes the note under the unsnapped pos. A tap on
     * a selected note removes it only on a double touch, and a tap on an unselected note selects
     * just that note. A tap on an empty cell while notes are selected clears the selection, and
     * anything else, including every drag outside delete mode, goes to newNote.
     */
    public void createNote(int pos, int liHohe, boolean dragg, boolean sontrol){
        int liAusgewahlteTonPos;
        if(Data.feinheit == 0)Data.feinheit = 1;
        liAusgewahlteTonPos = (pos / Data.feinheit) * Data.feinheit;
        if(sontrol){
            if(noteExists(pos, liHohe, false, false)){
                Note liNote = noteExistsN(pos, liHohe, false);
                notes.remove(liNote);
            }
        }else if(noteExists(liAusgewahlteTonPos, liHohe, true, false) && !dragg){
            Note liNote = noteExistsN(liAusgewahlteTonPos, liHohe, true);
            if(liNote != null && liNote.isDoubleTouch())notes.remove(liNote);
        }else if(noteExists(liAusgewahlteTonPos, liHohe, false, true) && !dragg){
            setAllNotesSelected(false);
		    selectNote(pos, liHohe, true);
        }else if(selectedNotesCount() > 0 && !dragg)setAllNotesSelected(false);
		else newNote(liAusgewahlteTonPos, liHohe, pos, dragg);
		newLength();
	}

	//returns true, if a freshly created note was removed
	public boolean drag(int x, int y, int pointer, int deltaX, int deltaY){
		boolean canNoteBeCanceled = false;
		// Pointer 3 drags that did not start on a selected note go to copyPaste; those that did
		// fall through to createNote and move the selection.
		if(pointer == 3 && !copyPaste.dragNotes)copyPaste.touchDragged(x, y);
		else{
			deltaXDrag += Math.abs(deltaX);
			dragValue += deltaY;
			// Enough vertical drag undoes a note made in the last 200 ms, at most once per
			// gesture. noteCanceled then blocks further edits until touchUp.
			if(dragValue >= app.getWidth() / 70 && !noteCanceled && checkCancelNote()){
				noteCanceled = true;
				canNoteBeCanceled = true;
			}else if(!noteCanceled){
                createNote(x, y, true, pointer == 2);
            }
		}
		return canNoteBeCanceled;
	}
	
	/**
	 * Returns the live list, so changes by the caller change this section.
	 */
	public ArrayList<Note> getAllNotes(){
		return notes;
	}
	
	public int getCharCountShown(){
		return charCountShown;
	}
	
	public String getFullName(){
		return name.length() == 0 ? "Unnamed" : name;
	}
	
	public int getInstrument(){
		return instrument;
	}
	
	public int getLength(){
		return length;
	}
	
	/**
	 * Cuts the name to charCountShown characters plus "...", so "Melody" with 3 gives "Mel...".
	 */
	public String getName(){
		return name.length() == 0 ? "Unnamed" :
					getCharCountShown() < name.length() ?
						name.substring(0,  getCharCountShown()) + "..." :
						name;
	}

	public int getSelectedNoteCount(){
		int count = 0;
		for(int i = 0; i < notes.size(); i ++)if(notes.get(i).isSelected())count++;
		return count;
	}
	
	public Texture getTexture(){
		return texture;
	}
	
	public Verschiebung getVerschiebung(){
		return viewport;
	}
	
	public boolean isBeat(){
		return isBeat;
	}
	
	/**
	 * The length is at least 128. A note ending past it raises it to the next multiple of 128
	 * above that end, so an end of 200 gives 256 and an end of 256 gives 384.
	 */
	public void newLength(){
		length = 128;
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			int len = note.getNotePos() + note.getLength();
			if(len > length)length = (len / 128) * 128 + 128;
		}
		renderImage();
	}
	
	public void render(Main app, Verschiebung rView, SpriteBatch spriteBatch){
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			int posX = rView.getPositionX() + (int)(rView.getX() + note.getNotePos() * rView.getZoomX());
			// Pitch is flipped so that higher pitches sit higher on screen.
			int posY = rView.getPositionY() + rView.getY() + (int)((128 - note.getPitch()) * rView.getZoomY());
			int sizeX = (int)(note.getLength() * rView.getZoomX());
			int sizeY = (int)rView.getZoomY();
			// Notes fully outside the view are skipped and neither played nor drawn.
			if(posX + sizeX < 0 || posX > app.getWidth() || posY + sizeY < rView.getPositionY() || posY > app.getHeight())continue;
			note.play(app);
			boolean warGedrueckt = note.drawNote() || !isPressed;
			if(warGedrueckt){
				int posXWanted = posX;
				// When the note starts left of the screen, posXWanted holds the negative offset
				// and the width shrinks by it: posX -30 and sizeX 100 draw from 0 with width 70.
				if(posX < 0){
					posX = 0;
					posXWanted = posXWanted - posX;
				}else posXWanted = 0;
				// The border is a fill plus four edge strips of a 250th of the screen width.
				// Selected notes use a different colour argument.
				int grosse = app.getWidth() / 250;
				if(!note.isSelected()){
					Util.fillRect(spriteBatch, app.r.colors, posX, posY, sizeX + posXWanted, sizeY, (byte)2, 4);
					Util.fillRect(spriteBatch, app.r.colors, posX, posY, sizeX + posXWanted, grosse, (byte)2, 3);
					Util.fillRect(spriteBatch, app.r.colors, posX, posY + sizeY - grosse, sizeX + posXWanted, grosse, (byte)2, 3);
					Util.fillRect(spriteBatch, app.r.colors, posX, posY, grosse, sizeY, (byte)2, 3);
					Util.fillRect(spriteBatch, app.r.colors, posX + sizeX + posXWanted - grosse, posY, grosse, sizeY, (byte)2, 3);
				}else{
					Util.fillRect(spriteBatch, app.r.colors, posX, posY, sizeX + posXWanted, sizeY, (byte)4, 4);
					Util.fillRect(spriteBatch, app.r.colors, posX, posY, sizeX + posXWanted, grosse, (byte)4, 3);
					Util.fillRect(spriteBatch, app.r.colors, posX, posY + sizeY - grosse, sizeX + posXWanted, grosse, (byte)4, 3);
					Util.fillRect(spriteBatch, app.r.colors, posX, posY, grosse, sizeY, (byte)4, 3);
					Util.fillRect(spriteBatch, app.r.colors, posX + sizeX + posXWanted - grosse, posY, grosse, sizeY, (byte)4, 3);
				}
			}
		}
		copyPaste.render(spriteBatch, app, this);
	}
	
	void renderImage(){
		// Several grid steps share a pixel so that the width stays near 4096: length 8192 gives 3
		// steps a pixel and a width of 2730.
		int beatsInOnePixel = (length / 4096) + 1;
		Pixmap pixmap = new Pixmap(length / beatsInOnePixel, 128 - abgeschnitteneTone, Pixmap.Format.RGB888);
		if(isBeat())pixmap.setColor(0.5859375f, 0.390625f, 0.390625f, 1.0f);
		else pixmap.setColor(0.390625f, 0.5859375f, 0.390625f, 1.0f);
		pixmap.fill();
		pixmap.setColor(1f, 1f, 1f, 1f);
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			int y = (128 - note.getPitch()) - abgeschnitteneTone / 2;
			// Each note becomes a 5-pixel bar at least 1 pixel wide.
			pixmap.fillRectangle(note.getNotePos() / beatsInOnePixel, y, Math.max(note.getLength() / beatsInOnePixel, 1), 5);
		}
		// The old texture is disposed before it is replaced, and the pixmap is freed once it has
		// been uploaded.
		if(texture != null)texture.dispose();
        texture = new Texture(pixmap);
        pixmap.dispose();
    }
	
	public void setAllNotesSelected(boolean ausgewahlt){
		for(int i = 0; i < notes.size(); i ++){
			Note note = notes.get(i);
			//delete duplicate
			if(note.isSelected())for(int a = 0; a < notes.size(); a ++)if(note.compare(notes.get(a)) && a != i){
				notes.remove(i);
				i--;
				break;
			}
			note.setSelected(ausgewahlt);
		}
	}
	
	/**
	 * Clamps to 1..name length: a 5-letter name with 9 gives 5, and 0 gives 1.
	 */
	public void setCharCountShown(int charCount){
		int glang = name.length();
		charCountShown = charCount > glang ? glang : charCount;
		charCountShown = charCountShown < 1 ? 1 : charCountShown;
	}
	
	public void setInstrument(int instum){
		instrument = instum;
	}
	
	public void setName(String title){
		name = title;
		charCountShown = title.length();
	}
	
	public void touchDown(int rAusgewahlteTonPos, int liHohe, int pointer){
	    boolean sontrol = pointer == 2;
		if(pointer == 3){
			copyPaste.touchDown(rAusgewahlteTonPos, liHohe);
			// A pointer 3 touch that lands on a selected note starts a move, and its cell becomes
			// the anchor for mausAufTon's deltas.
			copyPaste.dragNotes = noteExists(rAusgewahlteTonPos, liHohe, true, false);
			if(copyPaste.dragNotes){
				lastPos = rAusgewahlteTonPos;
				lastHohe = liHohe;
			}
		}else{
		    isPressed = true;
		    createNote(rAusgewahlteTonPos, liHohe, false, sontrol);
        }
	}
	
	/**
	 * Clearing the gesture state makes the next touch start a new note instead of stretching the
	 * last one. Each note also gets its own touchUp.
	 */
	public void touchUp(int x, int y, int pointer){
		if(pointer == 3){
			copyPaste.touchUp(this);
			lastHohe = -1;
			lastPos = -1;
		}else{
			tonerstellt = false;
			deltaXDrag = 0;
			dragValue = 0;

			lastHohe = -1;
			lastPos = -1;
			letzteTonHoehe = -1;
			isPressed = false;
			for(int i = 0; i < notes.size(); i ++)notes.get(i).touchUp();
			noteCanceled = false;
		}
	}
}
