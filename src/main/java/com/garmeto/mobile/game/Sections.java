/*
 * Draws the project's sections as a scrollable list of rows in a side column of width w, with a
 * button bar at the bottom. Tapping a row opens it in the edit screen. Dragging a row past a
 * threshold lets it drop onto a free track cell, or onto edit and delete buttons that replace the
 * new-section button during a drag. render stores sectionH and buttonsH, which the touch and
 * update methods read. update applies scroll momentum and springs the list back from overscroll.
 */
package com.garmeto.mobile.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.game.data.Section;
import com.garmeto.mobile.gui.Button;
import com.garmeto.mobile.gui.Util;

public class Sections {
	
	/**
	 * Both start at 1, not 0, so the divisions by sectionH in the touch methods work before the
	 * first render.
	 */
	private int sectionH = 1;
	private int buttonsH = 1;
	
	/**
	 * This is the list's scroll offset. render has a parameter of the same name for the column's
	 * top, and it reads this field through this.
	 */
	private float yTranslation = 0f;
	private float dragSpeed = 0f;
	
	private float lastX = -1, lastY = -1;
	
	/**
	 * Holds the pointer that is scrolling the list, or -1 when none is.
	 */
	private int sectionsPressed = -1;
	private int deltaYSinceClick = 0;
	
	/**
	 * The row index comes from the touch y, so it can exceed the list size; every use checks it
	 * against the size.
	 */
	private int selectedSection = -1;
	private int deltaDrag = 0;
	private boolean dragActive = false;
	private int dragX = 0;
	private int dragY = 0;
	
	private Button newSection;
	private Button delete;
	private Button edit;
	
	private Main main;
	
	public Sections( Main main ) {
		
		this.main = main;
		
		
		newSection = new Button();
		delete = new Button();
		edit = new Button();
	}
	
	
	private boolean scrollingIsEnabled() {
		
		
		// Scrolling is enabled only when all rows are taller than the area above the bar. For
		// example, 5 rows of 100 is 500, below 800 - 120 = 680, so the list does not scroll.
		return sectionH * main.g.data.projectData.sections.size() > Gdx.graphics.getHeight() - buttonsH;
		
	}
	
	public void render( SpriteBatch sb, int w, int buttonsH, int yTranslation ) {
		
		
		int h = main.getHeight() - yTranslation;
		
		Util.fillRect( sb, main.r.colors, 0, yTranslation, w, h, (byte) 0, 3 );
		Util.drawImage( sb, main.r.shadow, w, yTranslation, main.getWidth() * 12 / 1000, h );
		
		
		this.buttonsH = buttonsH;
		// Rows are square icons of w/4, so w = 400 gives 100-pixel rows.
		sectionH = w / 4;
		
		/* icons */
		for ( int i = 0; i < main.g.data.projectData.sections.size(); i++ ) {
			
			Section s = main.g.data.projectData.sections.get( i );
			
			final int sectionY = (int)this.yTranslation + sectionH * i;
			
			// Rows fully off-screen or under the button bar are skipped; icons and titles are
			// drawn in two separate passes.
			if ( sectionY >= main.getHeight() - buttonsH || sectionY + sectionH <= 0 ) continue;
			
			
			if ( i == selectedSection )
				Util.fillRect( sb, main.r.colors, 0, sectionY, w, sectionH, (byte) 0, 2 );
			

			
			Util.drawImage( sb, s.isBeat() ? main.r.drum_icon : main.r.music_icon, 0, sectionY, sectionH, sectionH );

			
		}
		
		/* titles */
		for ( int i = 0; i < main.g.data.projectData.sections.size(); i++ ) {
			
			Section s = main.g.data.projectData.sections.get( i );
			
			final int sectionY = (int)this.yTranslation + sectionH * i;
			
			if ( sectionY >= main.getHeight() - buttonsH || sectionY + sectionH <= 0 ) continue;

			// Each frame in which a title is drawn wider than 75% of w, the section's shown
			// character count drops by one.
			if ( Util.drawFont( sb, main.r.font, sectionH * 40/100, sectionH, sectionY + sectionH*3/10, w, s.getName(), Align.left, 1f, 1f, 1f ).width > (w*75/100) ) {
				main.g.data.projectData.getSection( i ).setCharCountShown( main.g.data.projectData.getSection( i ).getCharCountShown() - 1 );
			}
		}
		
		
		newSection.x = 0;
		newSection.y = main.getHeight() - buttonsH;
		newSection.w = w;
		newSection.h = buttonsH;
		
		// The new-section button spans the whole bar, while delete takes the left half and edit
		// the right half; these two are drawn only during a drag.
		edit.x = w / 2;
		edit.y = newSection.y;
		edit.w = w / 2;
		edit.h = newSection.h;
		
		delete.x = 0;
		delete.y = newSection.y;
		delete.w = w / 2;
		delete.h = newSection.h;
		
		
		
		Util.fillRect( sb, main.r.colors, newSection.x, newSection.y, newSection.w, newSection.h, (byte) 0, 2 );
		
		if ( selectedSection >= 0 && selectedSection < main.g.data.projectData.sections.size() && dragActive ) {
			
			// The icons are centred in their halves, and a pressed one wobbles by up to 15 degrees
			// on a sine of the current time.
			Util.drawImage( main.r.buttons, sb, edit.x + w/4 - edit.h/2, edit.y, edit.h, edit.h, edit.isPressed ? 256 : 0, 768, 256, 256, edit.isPressed ? (float) Math.sin(System.currentTimeMillis() / 100.0) * 15f : 0f , .92f * edit.getScale() );
			Util.drawImage( main.r.buttons, sb, delete.x + w/4 - delete.h/2, delete.y, delete.h, delete.h, 512 + (delete.isPressed ? 256 : 0), 768, 256, 256, delete.isPressed ? (float) Math.sin(System.currentTimeMillis() / 100.0) * 15f : 0f , .92f * delete.getScale());
		}
		else {
			Util.drawImage( main.r.buttons, sb, newSection.x + w/2 - newSection.h/2, newSection.y, newSection.h, newSection.h, 0, 256, 256, 256, 0, .7f* newSection.getScale() );
		}
		
		
		// The dragged row follows the finger, drawn after the bar so it stays on top.
		if ( dragActive && selectedSection != -1 && selectedSection < main.g.data.projectData.sections.size() ) {
			Section s = main.g.data.projectData.sections.get( selectedSection );
			Util.drawImage( sb, s.isBeat() ? main.r.drum_icon : main.r.music_icon, dragX, dragY, sectionH, sectionH );
			
			Util.drawFont( sb, main.r.font, sectionH * 40/100, dragX + sectionH, dragY + sectionH*3/10, w, s.getName(), Align.left, 1f, 1f, 1f );

		}
	}
	
	public void resetGUI() {
		yTranslation = 0f;
	}
	
	
	
	public void touchDown( int x, int y, int pointer ) {
		lastX = x;
		lastY = y;
		
		deltaYSinceClick = 0;
		
		
		// Touches in the button bar select no row. The index is (y - scroll) / sectionH: y = 250,
		// scroll -120 and sectionH 100 give 370 / 100 = row 3.
		if ( y < main.getHeight() - buttonsH ) {
			// A pointer is recorded only when scrolling is enabled, so short lists never scroll.
			if ( scrollingIsEnabled() )
				sectionsPressed = pointer;
			selectedSection = ( y - (int)yTranslation ) / sectionH;
		}
		
		newSection.touchDown( x, y );
		
	}
	
	public void touchDragged( int x, int y, int pointer ) {
		
		
		float diffY = y - lastY;
		
		
		// The list scrolls only while no row drag is active; half of each move is added to
		// dragSpeed for momentum.
		if ( sectionsPressed == pointer && !dragActive ) {
			yTranslation += diffY;
			deltaYSinceClick += (int)Math.abs( diffY );
			dragSpeed += (float)diffY / 2;
			lastY = y;
			
			
			// Moving more than a third of a row cancels the selection, so a scroll gesture neither
			// opens nor drags a row.
			if ( deltaYSinceClick > sectionH / 3 && !dragActive ) selectedSection = -1;
		}
		
		
		if ( selectedSection != -1 ) {
			float diffX = x - lastX;
			
			deltaDrag += Math.abs( diffX ) + Math.abs( diffY );
			
			// A row drag starts once total movement reaches a twentieth of the screen width, for
			// example 54 pixels at width 1080.
			if ( deltaDrag >= main.getWidth() / 20 ) {
				dragActive = true;
				dragX = x;
				dragY = y;
			}
			
			lastX = x;
			
			
			edit.drag( x, y );
			delete.drag( x, y );
		}
	}
	
	public void touchUp( int x, int y, int pointer ) {
		
		sectionsPressed = -1;
		
		
		
		if ( newSection.touchUp( x, y ) ) {
			main.g.dialogs.newSectionDialog.open();
		}
		
		// A tap needs a release on the pressed row, within the list, with no drag. The current
		// section index must be set before its Verschiebung is copied into the note area.
		if ( selectedSection == ( y - (int)yTranslation ) / sectionH && selectedSection != -1 && selectedSection < main.g.data.projectData.sections.size() && !dragActive ) {
			
			if ( main.g.data.projectData.tutorialProgression >= 12 && 
					!main.g.data.hasProVersion() ) { 
				main.s.showAd( false );
			}
			
			main.g.setScreen( Game.SCREEN_EDIT_SECTION, x, y );
			
			main.g.data.setCurrentSectionIndex( selectedSection );
			
			main.g.editSectionScreen.noteArea.setVerschiebung( main.g.data.getCurrentSection().getVerschiebung() );
		}
		
		if ( selectedSection >= 0 && selectedSection < main.g.data.projectData.sections.size() && dragActive ) {
			
			
			// A drop at or beyond the track view's origin targets a track cell; anywhere else, the
			// edit and delete buttons are checked.
			if ( x >= main.g.mainScreen.spuren.v.getPositionX() && y >= main.g.mainScreen.spuren.v.getPositionY() ) {
				
				int index = main.g.mainScreen.spuren.v.getYIndex( y );
				int bar = main.g.mainScreen.spuren.v.getXIndex( x );
				
				// drop the dragged section into the track cell if it is free
				if ( index >= 0 && index < 16 && main.g.data.projectData.isSectionInTrack( bar, index ) == null ) {
					main.g.data.projectData.addSectionToTrack( bar, index, selectedSection );
				}
			}
			else {
				if ( edit.touchUp( x, y ) ) {
					
					main.g.dialogs.newSectionDialog.openEdit( selectedSection );
				}
				else if ( delete.touchUp( x, y ) ) {
					main.g.dialogs.deleteSectionDialog.open( selectedSection );
				}
			}
		}
		
		
		
		// The selection and drag state are cleared after every release, ready for the next
		// gesture.
		selectedSection = -1;
		dragActive = false;
		deltaDrag = 0;
		
	}
	
	public void update( long dt ) {
		
		
		int totalHeight = sectionH * main.g.data.projectData.sections.size();
		
		if ( scrollingIsEnabled() ) {
			
			
			
			// Overscroll past the top springs back by a fifth plus height/200 each frame. With
			// height 800, an offset of 100 loses 24 and becomes 76, clamped at 0.
			if ( yTranslation > 0 && sectionsPressed == -1 ) {
				yTranslation -= yTranslation / 5 + Gdx.graphics.getHeight() / 200;
				dragSpeed = 0;
				
				if ( yTranslation < 0 ) yTranslation = 0;
			}
			
			// This is the lowest offset, where the last row sits just above the bar: 10 rows of
			// 100 with height 800 and bar 120 give -(1000 - 800 + 120) = -320.
			int minTranslation = -( totalHeight - Gdx.graphics.getHeight() + buttonsH );
			
			if ( yTranslation < minTranslation && !Gdx.input.isTouched() ) {
				float diff = yTranslation - minTranslation;
				// diff is negative here, so this adds |diff|/4 plus height/200. From -400 with a
				// minimum of -320, diff is -80 and the offset becomes -376, clamped at the
				// minimum.
				yTranslation -= diff / 4 - Gdx.graphics.getHeight() / 200;
				
				if ( yTranslation > minTranslation ) yTranslation = minTranslation;
			}
			
			
			// Momentum decays by a factor of 1.2 each frame and moves the list only while it is
			// not held.
			dragSpeed /= 1.2f;
			
			if ( sectionsPressed == -1 )
				yTranslation += dragSpeed;
		}
		else {
			if ( yTranslation != 0 ) {
				// When scrolling is disabled, any leftover offset shrinks toward 0 by a factor of
				// 1.2 each frame.
				yTranslation /= 1.2f;
			}
		}
		
		
	}
	
}
