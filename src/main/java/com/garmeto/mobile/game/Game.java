/*
 * Holds the app's screens, dialogs, tutorial, project data and more panel, and routes render,
 * touch and update calls to them. Input goes to an open dialog first, then to whichever screen is
 * current. setScreen starts a transition: it remembers the previous screen and touch point and
 * sets animationProgress to animationMax, which update counts down by dt. It also drives rewarded
 * ads through main.s, with isShowingAd and adReason tracking the request in flight.
 */
package com.garmeto.mobile.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garmeto.mobile.Main;
import com.garmeto.mobile.ResourceManager;
import com.garmeto.mobile.game.dialog.Dialogs;
import com.garmeto.mobile.game.morepanel.MorePanel;
import com.garmeto.mobile.game.screens.EditSectionScreen;
import com.garmeto.mobile.game.screens.MainScreen;

public class Game {
	
	public static final int SCREEN_MAIN = 1;
	public static final int SCREEN_EDIT_SECTION = 2;
	
	/**
	 * These reason codes are stored in adReason and checked when an ad finishes.
	 */
	public static int AD_NO_REASON = 0;
	public static int AD_GET_AD_TOKEN = 1;
	
	private int adReason;
	
	Main main;
	
	private int screen = SCREEN_MAIN;
	public int animationScreen = 0;
	public int animationX, animationY;

	private int animationProgress = 0;
	/**
	 * This is the transition length, in the same units as the dt passed to update.
	 */
	private int animationMax = 250;
	
	public MainScreen mainScreen;
	public EditSectionScreen editSectionScreen;
	public Dialogs dialogs;
	public Tutorial tutorial;
	public Data data;
	public MorePanel morePanel;
	
	/**
	 * True while an ad request is pending; a second request is ignored until it clears.
	 */
	private boolean isShowingAd;
	
	public Game( Main g ) {
		
		main = g;
		tutorial = new Tutorial( g );
		mainScreen = new MainScreen( g );
		editSectionScreen = new EditSectionScreen( g );
		
		dialogs = new Dialogs( g );
		
		data = new Data( g );
		
		morePanel = new MorePanel( g );
	}
	
	public void load() {
		data.read();
	}

	public void save() {
		data.save();
	}

	public void setScreen( int s, int x, int y ) {
		// The previous screen is kept in animationScreen, and x and y record where the transition
		// starts.
		animationScreen = screen;
		screen = s;
		animationX = x;
		animationY = y;
		animationProgress = animationMax;
	}
	
	public void showAd( int reason ) {
		// On the debug system no ad is shown, and the reward is granted at once.
		if ( main.s.getSystem().equals( "debug" ) ) {
			adReason = reason;
			adWatched();
			return;
		}
		
		if ( !main.s.adHasBeenLoaded() ) {
			// The flag is set only so adNotAvailableYet shows its info dialog; that method then
			// clears it.
			isShowingAd = true;
			adNotAvailableYet();
		}
		else if ( !isShowingAd ) {
			adReason = reason;
			main.s.showRewardedAd();
			isShowingAd = true;
		}
			
	}
	
	public void adCanceled() {
		isShowingAd = false;
	}
	
	public void adNotAvailableYet() {
		// The info dialog appears only for a pending request, so a callback without one shows
		// nothing.
		if ( isShowingAd ){
			dialogs.textInfoDialog.openSmall( "Info", "No Ad available. Please try again later!" );
		}
		
		isShowingAd = false;
	}
	
	public void adWatched() {
		
		isShowingAd = false;
		
		// Only AD_GET_AD_TOKEN grants a reward. adReason is then reset, so a repeated callback
		// grants nothing.
		if ( adReason == AD_GET_AD_TOKEN ) {
			dialogs.getAdTokensDialog.addAdToken();
		}
		
		
		adReason = AD_NO_REASON;
	}
	
	
	public boolean animationIsActive() {
		return animationProgress > 0;
	}
	
	/**
	 * Returns an eased value between 0 and 1. Going to the main screen, progress 250 gives 1 -
	 * cos(π/2) = 1, falling to 0 at progress 0. Going to the edit screen, the curve is mirrored
	 * and grows from 0 to 1. At progress 125 both give 1 - cos(π/4) ≈ 0.29.
	 */
	public double getAnimationRadius() {
		
		if ( screen == SCREEN_EDIT_SECTION ) {
			return Math.cos( (animationMax - animationProgress)/(double)animationMax * Math.PI/2 ) * -1 + 1;
		}
		
		return Math.cos( animationProgress/(double)animationMax * Math.PI/2 ) * -1 + 1;
		
	}
	
	public int getScreen() {
		return screen;
	}
	
	/**
	 * renderScreen is a parameter rather than screen, so any screen, such as animationScreen, can
	 * be drawn; dialogs and the tutorial are drawn last, on top.
	 */
	public void render( SpriteBatch sb, int renderScreen ) {
		
		// Nothing is drawn while resources are loading.
		if ( ResourceManager.isLoading ) return;
		
		if ( renderScreen == SCREEN_MAIN ) {
			mainScreen.render( sb );
			morePanel.render( sb );
		}
		else if ( renderScreen == SCREEN_EDIT_SECTION ) {
			editSectionScreen.render( sb );
		}
		
		
		dialogs.render( sb );
		tutorial.render( sb );
	}
	
	public void touchDown( int x, int y, int pointer ) {
		
		// An open dialog takes the whole touch, and nothing underneath sees it.
		if ( dialogs.dialogOpen() ) {
			dialogs.touchDown( x, y );
		}
		else {
			
			if ( screen == SCREEN_MAIN ) {
				/*main screen interaction*/
				morePanel.touchDown( x, y, pointer );
				if ( !morePanel.isOpen() ) {
					mainScreen.touchDown( x, y, pointer );
				}
			}
			else if ( screen == SCREEN_EDIT_SECTION ) {
				editSectionScreen.touchDown( x, y, pointer );
			}
			
		}		
	}
	
	public void touchDragged( int x, int y, int pointer ) {
		
		if ( dialogs.dialogOpen() ) {
			dialogs.touchDragged( x, y );
		}
		else {
			
			if ( screen == SCREEN_MAIN ) {
				/*main screen interaction*/
				morePanel.touchDragged( x, y, pointer );
				if ( !morePanel.isOpen() ) {
					mainScreen.touchDragged( x, y, pointer );
				}
			}
			else if ( screen == SCREEN_EDIT_SECTION ) {
				editSectionScreen.touchDragged( x, y, pointer );
			}
			
		}		
		
		
	}
	
	public void touchUp( int x, int y, int pointer ) {
		
		if ( dialogs.dialogOpen() ) {
			dialogs.touchUp( x, y );
		}
		else {
			
			if ( screen == SCREEN_MAIN ) {
				/*main screen interaction*/
				morePanel.touchUp( x, y, pointer );
				// Unlike touchDown and touchDragged, the main screen gets touchUp even while the
				// more panel is open.
				mainScreen.touchUp( x, y, pointer );
			}
			else if ( screen == SCREEN_EDIT_SECTION ) {
				editSectionScreen.touchUp( x, y, pointer );
			}
			
		}
		
		
	}
	
	public void update( long dt ) {
		
		// Dialogs and the tutorial update every frame, whatever screen is current.
		dialogs.update( dt );
		tutorial.update( dt );
		
		if ( screen == SCREEN_MAIN ) {
			mainScreen.update( dt );
			morePanel.update( dt );
		}
		else if ( screen == SCREEN_EDIT_SECTION ) {
			editSectionScreen.update( dt );
		}
		

		
		if ( animationIsActive() ) {
			// The countdown is clamped at 0, which ends animationIsActive.
			animationProgress -= dt;
			if ( animationProgress < 0 ) animationProgress = 0;
		}
		
	}
	
}
