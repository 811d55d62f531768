package render.transition;

import app.screen3.Screen;

public interface Transition{
	/*
	 * resets timeline
	 */
	public void reset();
		
	/*
	 * returns same transition timed in reverse
	 */
	public Transition reverse();
	
	/*
	 * set timeline progress
	 */
	public void setProgress(float progress);
	
	/**
	 * The second screen is the one drawn on top; reversed transitions swap the two roles.
	 */
	public void draw(Screen lower, Screen upper);
	
	public boolean isRunning();
}
