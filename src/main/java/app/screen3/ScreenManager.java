/*
 * Keeps one current screen plus a sorted list of overlay screens, routes input, updates and
 * drawing to them, and switches screens with optional transitions. Input goes to the current
 * screen or to active overlays from highest order down, stopping at the first that handles it, in
 * coordinates relative to each screen's origin. pushScreen and openScreen save the screen being
 * left and its transition on two parallel stacks, which goBack pops together. While a transition
 * is set, closeCurrent draws it between previous and current and calls onResume once it stops
 * running.
 */
package app.screen3;

import app.binding.TypeMarker;
import app.dialog.DialogManager;
import app.ui.view.WidgetContainer;

import game.core.HudRenderer;

import render.transition.Transition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ScreenManager {

	private static Screen current, previous;
	/**
	 * previousPopup holds the transition that was set when the last switch happened, so
	 * closeCurrent can reset it and resume the screen left by that switch.
	 */
	private static Transition currentPopup, previousPopup;
	private static final List<Screen> screens = new ArrayList<>();
	/**
	 * One instance per screen class, filled by register from Screen's constructor; the first
	 * instance of a class stays cached.
	 */
	private static final Map<Class<? extends Screen>, Screen> cache = new HashMap<>();
	/**
	 * history and historyArgs are pushed and popped together, so entry k of one pairs with entry k
	 * of the other; a switch without a transition stores null.
	 */
	private static final Stack<Screen> history = new Stack<>();
	private static final Stack<Transition> historyArgs = new Stack<>();
	
	public static boolean touchDownCurrent(int x, int y, int pointer) {
		if (current == null) return false;
		current.initialize();
		return current.dispatchTouchDown((int)(x - current.xPosition.evaluate()), 
		                                 (int)(y - current.yPosition.evaluate()),
		                                 pointer);
	}
	
	public static boolean touchDownAll(int x, int y, int pointer) {
		// Walks from the end because screens is sorted ascending by order, so the highest order
		// screen gets the touch first.
		for (int s = screens.size()-1; s >= 0; s--) {
			var screen = screens.get(s);
			if (!screen.isActive())
				continue;
			if (screen.dispatchTouchDown(
					(int)(x - screen.xPosition.evaluate()),
					(int)(y - screen.yPosition.evaluate()), 
					pointer))
				return true;
		}
		return false;
	}
	
	public static boolean touchDraggedCurrent(int x, int y, int pointer) {
		Screen screen = current;
		if (screen == null) return false;
		return screen.dispatchTouchMove(
                (int) (x - screen.xPosition.evaluate()),
                (int) (y - screen.yPosition.evaluate()),
                pointer);
	}
	
	public static boolean touchDraggedAll(int x, int y, int pointer) {
		for (int s = screens.size()-1; s >= 0; s--) {
			var screen = screens.get(s);
			if (!screen.isActive())
				continue;
			if (screen.dispatchTouchMove(
					(int)(x - screen.xPosition.evaluate()),
					(int)(y - screen.yPosition.evaluate()),
					pointer)) 
				return true;
		}
		return false;
	}

	public static boolean touchUpCurrent(int x, int y, int pointer) {
		Screen screen = current;
		if (screen == null) return false;
		return screen.dispatchTouchUp((int) (x - screen.xPosition.evaluate()),
                                      (int) (y - screen.yPosition.evaluate()),
                                      pointer);
	}
	
	public static boolean touchUpAll(int x, int y, int pointer) {
		for (int s = screens.size()-1; s >= 0; s--) {
			var screen = screens.get(s);
			if (!screen.isActive())
				continue;
			if (screen.dispatchTouchUp(
					(int)(x - screen.xPosition.evaluate()),
					(int)(y - screen.yPosition.evaluate()),
					pointer))
				return true;
		}
		return false;
	}

	public static void update(float delta) {
		WidgetContainer screen = current;
		if (screen != null) {
			screen.initialize();
			screen.dispatchUpdate(delta);
		}
		// Active overlays update after the current screen, each initialized first like the current
		// one.
		for (int s = screens.size()-1; s >= 0; s--) {
			var tmp = screens.get(s);
			if (!tmp.isActive())
				continue;
			tmp.initialize();
			tmp.dispatchUpdate(delta);
		}
		if (currentPopup != null) {
			currentPopup.setProgress(delta);
		}
	}
	
	public static void addScreen(Screen modal) {
		if (!screens.contains(modal)) {
			screens.add(modal);
			// Collections.sort is stable, so screens of equal order keep the order they were added
			// in.
			Collections.sort(screens, (s1, s2) -> compareOrder(s1, s2));
		}
	}

	public static void addScreenOfClass(Class<? extends Screen> clazz) {
		addScreen(getScreen(clazz));
	}
	
	public static void goBack() {
		if (history.size() > 0) {
			var back = history.pop();
			previous = current;
			var transition = historyArgs.pop();
			// A stored transition plays reversed on the way back; switchTo gets overlay false, so
			// nothing is pushed again.
			if(transition == null) {
				switchTo(back, null, false);
			}
			else switchTo(back, transition.reverse(), false);
		}
	}

	public static void goBackWithPopup(Transition transition) {
		if (history.size() > 0) {
			Screen back = history.pop();
			previous = current;
			// Discards the stored transition so both stacks stay aligned, and plays the given one
			// instead.
			historyArgs.pop();
			switchTo(back, transition, false);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Screen> T getScreen(Class<T> c) {
		// A new instance registers itself into cache from Screen's constructor, so the next call
		// for the same class is served from cache.
		if (cache.containsKey(c)) {
			return (T)cache.get(c);
		}
		try {
			return c.getDeclaredConstructor().newInstance();
		}
		catch(Exception e) {
			e.printStackTrace();
			// Any constructor failure, including a missing no-argument constructor, ends here.
			throw new RuntimeException("Cannot find screen object "
                                       + "and unable to create a new one");
		}
	}

	public static Screen getCurrent() {
		return current;
	}
	
	public static boolean hasPopup() {
		return currentPopup != null;
	}
	
	public static boolean isCurrent(Class<? extends Screen> clazz) {
		return current != null && current.getClass() == clazz;
	}
	
	public static boolean keyTypedCurrent(char character) {
		WidgetContainer screen = current;
		if (screen == null) return false;
		screen.initialize();
		return current.dispatchKeyChar(character);
	}

	private static int compareOrder(Screen s1, Screen s2) {
		return s1.order - s2.order;
	}

	public static boolean hoverCurrent(int x, int y) {
		WidgetContainer screen = current;
		if (screen == null) return false;
		screen.initialize();
		return current.dispatchHitTest(
				(int)(x - current.xPosition.evaluate()), 
				(int)(y - current.yPosition.evaluate()));
	}
	
	public static boolean hoverAll(int x, int y) {
		for (int s = screens.size()-1; s >= 0; s--) {
			var screen = screens.get(s);
			if (!screen.isActive())
				continue;
			if (screen.dispatchHitTest(
					(int)(x - screen.xPosition.evaluate()),
					(int)(y - screen.yPosition.evaluate())))
				return true;
		}
		return false;
	}

	public static boolean handleBackCurrent() {
		WidgetContainer screen = current;
		if (screen == null) return false;
		screen.initialize();
		return current.checkBack();
	}
	
	public static boolean handleBackAny() {
		for (int s = screens.size()-1; s >= 0; s--) {
			var tmp = screens.get(s);
			if (!tmp.isActive())
				continue;
			if (tmp.checkBack())
				return true;
		}
		return false;
	}
	
	public static void pushScreen(Screen target, Transition transition) {
		switchTo(target, transition, true);
	}

	private static void switchTo(Screen toScreen, Transition transition, boolean overlay) {
		toScreen.initialize();
		previous = current;
		previousPopup = currentPopup;
		// Nothing is saved when there was no previous screen, so goBack cannot return past the
		// first screen.
		if (overlay && previous != null) { 
			// Remember the screen being left so goBack can return to it
			history.push(previous);
			historyArgs.push(transition);
		}
		current = toScreen;
		currentPopup = transition;
		
		// The screen being left loses its children and gets onLeave before the new one gets
		// onEnter.
		if (previous != null) {
			previous.detachChildren();
			previous.onLeave();
		}
		current.onEnter();

		DialogManager.setDialogList(current);
		// Without a transition the new screen resumes now; with one, closeCurrent resumes it when
		// the transition stops running.
		if (currentPopup == null) {
			current.onResume();
		}
	}
	
	public static void openScreen(Class<? extends Screen> target, Transition transition) {
		try {
			Screen toScreen = getScreen(target);
			switchTo(toScreen, transition, true);
		}
		catch(Exception e) {
			// Failures are printed and not rethrown, so the caller gets no signal.
			e.printStackTrace();
		}
	} 

	static void register(Screen s) {
		if (!cache.containsKey(s.getClass())) {
			cache.put(s.getClass(), s);
		}
		// The first screen ever constructed becomes current, and any TypeMarker-annotated screen
		// takes over as current when constructed, even later.
		if (current == null) {
			current = s;
			DialogManager.setDialogList(current);
		}		
		if(s.getClass().isAnnotationPresent(TypeMarker.class)){
			current = s;
			DialogManager.setDialogList(current);
		}
	}
	
	public static void removeScreen(Screen modal) {
		screens.remove(modal);
	}
	
	public static void removeScreenOfClass(Class<? extends Screen> clazz) {
		removeScreen(getScreen(clazz));
	}

	/**
	 * Draws the current screen, or the running transition between previous and current. When the
	 * transition no longer runs it is reset, cleared and current is resumed.
	 */
	public static void closeCurrent() {
		// Resets the transition that was set at the last switch and calls onResume on the screen
		// that switch left.
		if (previousPopup != null) {
			previousPopup.reset();
			previous.onResume();
			previousPopup = null;
		}
		if (currentPopup != null) {
			currentPopup.draw(previous, current);
			if (!currentPopup.isRunning()) {
				currentPopup.reset();
				currentPopup = null;
				current.onResume();
			}
		}
		else {
			drawScreen(current);
		}
	}

	public static void drawAll() {
		// Draws in ascending order, so higher order screens paint over lower ones.
		for (var screen : screens) {
			if (!screen.isActive()) {
				continue;
			}
			HudRenderer.setOffset(screen.xPosition.evaluate(),
                                  screen.yPosition.evaluate());
			screen.drawChildren();
			HudRenderer.resetOffset();
		}
	}

	public static void drawScreen(Screen screen) {
		HudRenderer.setOffset(screen.xPosition.evaluate(),
                              screen.yPosition.evaluate());

 		screen.drawChildren();
		// Dialogs are drawn after the children so they appear over the screen, still offset by its
		// origin.
		DialogManager.drawAll(screen);

		HudRenderer.resetOffset();
	}
	
	public static boolean keyDownCurrent(int keycode) {
		WidgetContainer screen = current;
		if (screen == null) return false;
		screen.initialize();
		return current.dispatchKeyDown(keycode);
	}	
	
	public static boolean keyDownAll(int keycode) {
		for (int s = screens.size()-1; s >= 0; s--) {
			var screen = screens.get(s);
			if (!screen.isActive())
				continue;
			if (screen.dispatchKeyDown(keycode))
				return true;
		}
		return false;
	}
}
