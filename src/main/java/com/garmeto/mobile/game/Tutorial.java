/*
 * Guides the user through a fixed chain of steps by drawing an animated hand and a hint box for
 * the current step, and advances that step as the user acts. The step number lives in
 * main.g.data.projectData.tutorialProgression and is shared by every method here. update reads it,
 * checks dialogs, sections, screen, mode, notes and elapsed time, and writes the next step back.
 * render reads the same number each frame to choose what to draw. play and removeSection are
 * called from outside to move the last two steps on to FINISHED.
 */
package com.garmeto.mobile.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Constants;
import com.garmeto.mobile.gui.Util;

public class Tutorial
{
	/**
	 * One past the last step (REMOVE_SECTION = 11); no branch in render or update matches it, so
	 * once it is reached nothing is drawn and nothing advances.
	 */
	public static final int FINISHED = 12;
	
	/**
	 * Step numbers in the order update moves through them; a few steps can fall back, e.g.
	 * CREATE_SECTION returns to NEW_SECTION_PLUS if the dialog closes with no sections.
	 */
	private final int NEW_SECTION_PLUS = 0, CREATE_SECTION = 1, CLICK_ON_SECTION = 2, CREATE_NOTE = 3, CREATE_NOTE_DRAG = 4, DELETE_NOTE = 5, DRAG = 6, DRAG2 = 7, GO_BACK = 8, DRAG_INTO_SECTION = 9, PLAY = 10, REMOVE_SECTION = 11;
	/**
	 * Milliseconds spent in the current timed step; it is added to only in DELETE_NOTE, DRAG,
	 * DRAG2 and GO_BACK, and reset to zero when each of those advances.
	 */
	private long stepTime = 0;
	/**
	 * Counted per render call, not per millisecond; it runs 0..250 and then wraps to 0.
	 */
	private int animationTime = 0;
	private Main main;

	public Tutorial(Main main)
	{
		this.main = main;
	}
	
	/**
	 * Single-line hint box; every size and offset is a fraction of screen width, so the layout
	 * scales with the device.
	 */
	private void drawText(SpriteBatch batch, String text)
	{
		Util.drawScaledImage(main.r.roundrect, batch, main.getWidth() * 20 / 100, main.getHeight() - main.getWidth() * 14 / 100, main.getWidth() * 70 / 100, main.getWidth() * 10 / 100, 0, 0, 1);
		Util.drawFont(batch, main.r.font, main.getWidth() * 4 / 100, 0, main.getHeight() - main.getWidth() * 105 / 1000, main.getWidth(), text);
	}
	
	/**
	 * Taller, wider box; the first string is drawn 6% of the width further from getHeight() than
	 * the second.
	 */
	private void drawText(SpriteBatch batch, String text, String secondLine)
	{
		Util.drawScaledImage(main.r.roundrect, batch, main.getWidth() * 14 / 100, main.getHeight() - main.getWidth() * 20 / 100, main.getWidth() * 80 / 100, main.getWidth() * 16 / 100, 0, 0, 1);
		Util.drawFont(batch, main.r.font, main.getWidth() * 4 / 100, 0, main.getHeight() - main.getWidth() * 165 / 1000, main.getWidth(), text);
		Util.drawFont(batch, main.r.font, main.getWidth() * 4 / 100, 0, main.getHeight() - main.getWidth() * 105 / 1000, main.getWidth(), secondLine);
	}
	
	/**
	 * Has an effect only at the PLAY step, so calls at any other step are ignored.
	 */
	public void play()
	{		
		if (main.g.data.projectData.tutorialProgression == PLAY)
		{
			main.g.data.projectData.tutorialProgression = REMOVE_SECTION;
		}
	}
	
	/**
	 * Has an effect only at REMOVE_SECTION and ends the tutorial.
	 */
	public void removeSection()
	{
		if (main.g.data.projectData.tutorialProgression == REMOVE_SECTION)
		{
			main.g.data.projectData.tutorialProgression = FINISHED;
		}
	}
	
	// offset of the hand sliding towards the tracks, restarts after five hand sizes
	float scrollOffset = 0;

	/**
	 * Apart from the two animation counters, this changes no state; all step changes happen in
	 * update.
	 */
	public void render(SpriteBatch batch)
	{
		int progress = main.g.data.projectData.tutorialProgression;

		// E.g. width 1000 gives size 90; click then swings about 0..44 px, and drag swings 0..180
		// px over roughly 5 s (2π·800 ms).
		int size = main.getWidth() * 9 / 100;
		int click = size / 4 + (int) (Math.sin(System.currentTimeMillis() / 400d) * 0.25 * size);
		int drag = size + (int) (Math.sin(System.currentTimeMillis() / 800d) * size);
		
		// Grows by size/20 per frame, so with size 90 it adds 4.5 and wraps to 0 once it passes
		// 450, about every 100 frames.
		scrollOffset += size / 20f;
		if (scrollOffset > size * 5)
			scrollOffset = 0;

		if (progress == NEW_SECTION_PLUS)
		{
			// click is added to x and subtracted from y, so the hand bobs diagonally.
			int x = Constants.SectionsW() / 2 + click;
			int y = main.getHeight() - Constants.LeisteH() - size / 2 - click;

			Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, 225, 1);
		}
		else if (progress == CREATE_SECTION)
		{
			int x = main.g.dialogs.newSectionDialog.create.x + main.g.dialogs.newSectionDialog.create.w / 2 + click;
			int y = main.g.dialogs.newSectionDialog.create.y - size / 2 - click;

			Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, 225, 1);
		}
		else if (progress == CLICK_ON_SECTION)
		{
			int x = Constants.SectionsW() / 3 + click;
			int y = Constants.SectionsW() / 15 + click;

			Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, -45, 1);
		}
		else if (progress == CREATE_NOTE)
		{
			int x = main.getWidth() * 15 / 100;
			int y = main.getHeight() / 2;

			Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, -45, (float) (0.9 + Math.sin(System.currentTimeMillis() / 400d) * 0.1));

			drawText(batch, "        Touch down to create a note!");
		}
		else if (progress == CREATE_NOTE_DRAG)
		{
			if (main.g.getScreen() == 2)
			{
				drawText(batch, " Touch down and Drag                     ", " to change the length!                     ");

				animationTime++;
				if (animationTime > 250)
					animationTime = 0;

				int x = main.getWidth() * 64 / 100;
				int y = main.getHeight() - main.getWidth() * 18 / 100;
				int w = main.getWidth() * 28 / 100;
				int h = main.getWidth() * 12 / 100;

				// animTime is animationTime, but never below 60; animTime2 also caps it at 200.
				// With width 1000 (w 280), the bar stays 67 px wide through frame 60, grows to 224
				// px by frame 200, then holds until the wrap.
				int animTime = animationTime > 60 ? animationTime - 60 + 60 : 60;
				int animTime2 = animationTime > 200 ? 200 : animTime;

				x += w * 2 / 100;
				y += h * 19 / 100;
				w = (int) (w * 4 * animTime2 / 1000f);
				h = h * 35 / 100;

				int size2 = main.getWidth() / 250;

				// For the first 30 frames the bar uses colour index 2 and the hand is fully
				// opaque; after that, index 4 and alpha 0.7.
				if (animationTime <= 30)
				{
					Util.fillRect(batch, main.r.colors, x, y, w, h, (byte) 2, 4);
					Util.fillRect(batch, main.r.colors, x, y, w, size2, (byte) 2, 3);
					Util.fillRect(batch, main.r.colors, x, y + h - size2, w, size2, (byte) 2, 3);
					Util.fillRect(batch, main.r.colors, x, y, size2, h, (byte) 2, 3);
					Util.fillRect(batch, main.r.colors, x + w - size2, y, size2, h, (byte) 2, 3);
				}
				else
				{
					Util.fillRect(batch, main.r.colors, x, y, w, h, (byte) 4, 4);
					Util.fillRect(batch, main.r.colors, x, y, w, size2, (byte) 4, 3);
					Util.fillRect(batch, main.r.colors, x, y + h - size2, w, size2, (byte) 4, 3);
					Util.fillRect(batch, main.r.colors, x, y, size2, h, (byte) 4, 3);
					Util.fillRect(batch, main.r.colors, x + w - size2, y, size2, h, (byte) 4, 3);
				}

				if (animationTime > 30)
					Util.drawImage(batch, main.r.hand, x + w - size * 3 / 4, y, size, size, 0, 0, 100, 100, 0, 0.7f);
				else
					Util.drawImage(batch, main.r.hand, x + w - size * 3 / 4, y, size, size, 0, 0, 100, 100, 0, 1);
			}
		}
		else if (progress == DELETE_NOTE)
		{
			// This hint only appears after the step has lasted 2000 ms; stepTime is advanced in
			// update.
			if (main.g.getScreen() == 2 && stepTime >= 2000)
			{
				int x = main.getWidth() * 77 / 100 + click / 2;
				int y = main.getHeight() * 5 / 100 + click / 2;

				Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, -45, 1);

				drawText(batch, "        Press here and touch", "        on a Note to delete it!");
			}
		}
		else if (progress == DRAG)
		{
			if (main.g.getScreen() == 2 && stepTime >= 3000)
			{
				int x = main.getWidth() * 40 / 100;
				int y = main.getHeight() * 36 / 100;

				Util.drawImage(batch, main.r.hand, x + drag, y, size, size, 0, 0, 100, 100, -45, 1);

				// Draws the 256×256 button image at source row 1024, sized one LeisteH square,
				// beside the hand at x2/y2.
				Util.drawImage(main.r.buttons, batch, Constants.LeisteH() * 2 / 10, Constants.LeisteH(), Constants.LeisteH(), Constants.LeisteH(), 0, 1024, 256, 256, 0, 1);

				int x2 = Constants.LeisteH() * 4 / 10;
				int y2 = Constants.LeisteH() * 11 / 10;

				Util.drawImage(batch, main.r.hand, x2, y2, size, size, 0, 0, 100, 100, -45, 1);

				drawText(batch, "        Hold your finger in the left upper", "        corner to enable drag and zoom!");
			}
		}
		else if (progress == DRAG2)
		{
			if (main.g.getScreen() == 2)
			{
				int x = main.getWidth() * 45 / 100;
				int y = main.getHeight() * 15 / 100;

				Util.drawImage(batch, main.r.hand, x + drag, y, size, size, 0, 0, 100, 100, -45, 1);
				// The two hands move in opposite directions because size*2 - drag mirrors drag
				// about size.
				Util.drawImage(batch, main.r.hand, x + (size * 2 - drag), y, size, size, 0, 0, 100, 100, -45, 1);

				x = main.getWidth() * 5 / 100;
				y = main.getHeight() / 3;

				Util.drawImage(batch, main.r.hand, x, y + drag, size, size, 0, 0, 100, 100, -45, 1);
				Util.drawImage(batch, main.r.hand, x, y + (size * 2 - drag), size, size, 0, 0, 100, 100, -45, 1);

				drawText(batch, "        Use two fingers to zoom!");
			}
		}
		else if (progress == GO_BACK)
		{
			if (main.g.getScreen() == 2 && stepTime >= 2000)
			{
				int x = Constants.SectionsW() / 15 + click;
				int y = Constants.SectionsW() / 15 + click;

				Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, -45, 1);

				drawText(batch, "        Go back!");
			}
		}
		else if (progress == DRAG_INTO_SECTION)
		{
			if (main.g.getScreen() == 1)
			{
				int x = main.getWidth() * 10 / 100;
				int y = main.getWidth() * 2 / 100;

				// Dividing scrollOffset by 3 for y gives a shallow diagonal slide.
				Util.drawImage(batch, main.r.hand, x + (int) scrollOffset, y + (int) scrollOffset / 3, size, size, 0, 0, 100, 100, -45, (float) (0.9 + Math.sin(System.currentTimeMillis() / 400d) * 0.1));

				drawText(batch, "              Drag the Section into a Track!");
			}
		}
		else if (progress == PLAY)
		{
			if (main.g.getScreen() == 1)
			{
				int x = main.getWidth() * 35 / 100 + click / 2;
				int y = main.getHeight() * 5 / 100 + click / 2;

				Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, -45, 1);

				drawText(batch, "        Press Play!");
			}
		}
		else if (progress == REMOVE_SECTION)
		{
			if (main.g.getScreen() == 1)
			{
				int x = main.getWidth() * 42 / 100;
				int y = main.getWidth() * 18 / 100;
				
				Util.drawImage(batch, main.r.hand, x, y, size, size, 0, 0, 100, 100, -45, (float) (0.8 + Math.sin(System.currentTimeMillis() / 100d) * 0.2));
				drawText(batch, "        Double-Tap to remove a", "        Section from a Track!");
			}
		}
	}

	public void update(long delta)
	{
		int progress = main.g.data.projectData.tutorialProgression;

		if (progress == NEW_SECTION_PLUS)
		{
			// Opening the dialog counts as pressing the plus button.
			if (main.g.dialogs.newSectionDialog.isOpen())
				progress = CREATE_SECTION;
		}
		else if (progress == CREATE_SECTION)
		{
			if (!main.g.dialogs.newSectionDialog.isOpen())
			{
				if (main.g.data.projectData.sections.size() > 0)
					progress = CLICK_ON_SECTION;
				else
					progress = NEW_SECTION_PLUS;
			}
		}
		else if (progress == CLICK_ON_SECTION)
		{
			// Deleting every section sends the tutorial back to its start.
			if (main.g.data.projectData.sections.size() == 0)
				progress = NEW_SECTION_PLUS;
			else if (main.g.getScreen() == 2)
				progress = CREATE_NOTE;
		}
		else if (progress == CREATE_NOTE)
		{
			// Going back to screen 1 before any note exists returns to CLICK_ON_SECTION.
			if (main.g.getScreen() == 1)
				progress = CLICK_ON_SECTION;
			else if (main.g.data.getCurrentSection().getAllNotes().size() > 0)
				progress = CREATE_NOTE_DRAG;
		}
		else if (progress == CREATE_NOTE_DRAG)
		{
			if (main.g.data.getCurrentSection() != null && main.g.data.getCurrentSection().getAllNotes() != null && main.g.data.getCurrentSection().getAllNotes().size() > 0)
			{
				// Advances once Data.ausgewahlteLange holds any value other than 32.
				if (Data.ausgewahlteLange != 32)
					progress = DELETE_NOTE;
			}
		}
		else if (progress == DELETE_NOTE)
		{
			stepTime += delta;
			// stepTime keeps counting until data.mode becomes 2, then it is reset for the next
			// timed step.
			if (main.g.data.mode == 2)
			{
				stepTime = 0;
				progress = DRAG;
			}
		}
		else if (progress == DRAG)
		{
			stepTime += delta;
			// For the first 3500 ms the moved flag is cleared on every update, so only movement
			// after that time counts; the hint shows from 3000 ms.
			if (stepTime <= 3500)
				main.g.data.getCurrentSection().getVerschiebung().resetHasMoved();

			// After 7000 ms the step advances once hasMoved() is true, or when any object in the
			// chain is null.
			if (stepTime > 7000)
			{
				if (main.g.data == null || main.g.data.getCurrentSection() == null || main.g.data.getCurrentSection().getVerschiebung() == null || main.g.data.getCurrentSection().getVerschiebung().hasMoved())
				{
					stepTime = 0;
					progress = GO_BACK;
				}
			}
		}
		else if (progress == DRAG2)
		{
			stepTime += delta;

			// Zoom is checked only after 5000 ms in this step.
			if (stepTime > 5000)
			{
				if (main.g.data.getCurrentSection().getVerschiebung().isZoomed())
				{
					stepTime = 0;
					progress = GO_BACK;
				}
			}
		}
		else if (progress == GO_BACK)
		{
			stepTime += delta;
			// Screen 1 ends the step at once; the counted time only delays the hint in render by
			// 2000 ms.
			if (main.g.getScreen() == 1)
			{
				stepTime = 0;
				progress = DRAG_INTO_SECTION;
			}
		}
		else if (progress == DRAG_INTO_SECTION)
		{
			// Any track at all counts as the section having been dragged in.
			if (main.g.data.projectData.tracks.size() > 0)
			{
				progress = PLAY;
			}
		}

		// Written once at the end, so each update call advances at most one step.
		main.g.data.projectData.tutorialProgression = progress;
	}
}
