/*
 * Keeps one instance per dialog class and a list of active dialogs, and routes input, updates and
 * drawing to them. Touch, key and back events go only to the topmost shown dialog, with touch
 * coordinates made relative to its content origin, and each handler returns true when a dialog
 * consumed the event. close hides a dialog but leaves it in the list, and drawAll keeps drawing it
 * through its closing animation before calling onDestroy and dropping it. The show helpers fill
 * one of the registered dialog types, then open it.
 */
package app.dialog;

import static text.Localization.getString;

import app.screen3.Screen;
import game.core.HudRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogManager {

	public static void showPanel(String title, String content, String optionA, String optionB,
			boolean allowDismiss, Runnable onAccept, Runnable onReject) {

		OptionPairScreen dialog = DialogManager.getInstance(OptionPairScreen.class);
		dialog.configure(title, content, optionA, optionB, allowDismiss, onAccept, onReject);

		DialogManager.show(dialog);
	}

	private static final Map<Class<? extends BaseWidget>, BaseWidget> instances = new HashMap<>();

	/**
	 * Replaced by setDialogList with the screen's own component list, so show, getTop and drawAll
	 * can all work on the same list.
	 */
	private static List<BaseWidget> activeDialogs = new ArrayList<>();

	public static boolean touchDown(int x, int y, int pointer) {

		BaseWidget dialog = getTop();

		if (dialog != null && dialog.isShown()) {
			// Subtracts the dialog's content origin, so the dialog receives coordinates relative
			// to its content.
			dialog.dispatchTouchDown((int) (x - dialog.xPosition.evaluate()), (int) (y - dialog.yPosition.evaluate()), pointer);
			return true;
		}

		return false;
	}

	public static boolean touchUp(int x, int y, int pointer) {

		BaseWidget dialog = getTop();

		if (dialog != null && dialog.isShown()) {
			dialog.dispatchTouchUp((int) (x - dialog.xPosition.evaluate()), (int) (y - dialog.yPosition.evaluate()), pointer);
			return true;
		}

		return false;
	}

	public static boolean touchDragged(int x, int y, int pointer) {

		BaseWidget dialog = getTop();

		if (dialog != null && dialog.isShown()) {
			dialog.dispatchTouchMove((int) (x - dialog.xPosition.evaluate()), (int) (y - dialog.yPosition.evaluate()), pointer);
			return true;
		}

		return false;
	}

	public static void updateAll(float interval) {
		// Updates every listed dialog, including ones that are hidden but still closing, so their
		// animation keeps running toward zero.
		for (int i = 0; i < activeDialogs.size(); i++) {
			activeDialogs.get(i).dispatchUpdate(interval);
		}
	}

	/**
	 * A dialog that is not shown, or is null, is left untouched. A closed dialog stays in the list
	 * until drawAll drops it.
	 */
	public static void close(BaseWidget dialog) {
		if (isActive(dialog)) {
			dialog.onClose();
			dialog.detachChildren();
			dialog.setShown(false);
		}
	}

	public static void closeByClass(Class<? extends BaseWidget> type) {
		close(getInstance(type));
	}

	public static void closeTop() {
		close(getTop());
	}

	/**
	 * When no instance is stored yet, one is built through the no-argument constructor, and the
	 * BaseWidget constructor then registers it, so later calls return the same object. If
	 * construction fails, the stack trace is printed and a RuntimeException follows.
	 */
	public static <T extends BaseWidget> T getInstance(Class<T> type) {
		if (instances.containsKey(type)) {
			return (T) instances.get(type);
		} else {
			try {
				return type.getDeclaredConstructor().newInstance();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		throw new RuntimeException("Cannot find dialog object and " +
				"unable to create a new one");
	}

	public static BaseWidget getTop() {
		// Searches from the end, so the most recently shown dialog that is still shown wins over
		// ones that are closing.
		for (int i = activeDialogs.size() - 1; i >= 0; i--) {
			if (activeDialogs.get(i).isShown()) {
				return activeDialogs.get(i);
			}
		}

		return null;
	}

	public static int getCoins() {
		return ((NumberEntryScreen) DialogManager.getInstance(NumberEntryScreen.class)).getValue();
	}

	public static String getPlayerName() {
		return ((TextChoiceScreen) DialogManager.getInstance(TextChoiceScreen.class)).getText();
	}

	public static boolean isActive(BaseWidget dialog) {
		if (dialog == null) {
			return false;
		}

		return dialog.isShown();
	}

	public static boolean isOpen(Class<? extends BaseWidget> type) {
		return isActive(getInstance(type));
	}

	public static boolean typeChar(char ch) {
		BaseWidget dialog = getTop();

		if (dialog != null && dialog.isShown()) {
			dialog.dispatchKeyChar(ch);
			return true;
		}

		return false;
	}

	public static boolean onTap(int x, int y) {

		BaseWidget dialog = getTop();

		if (dialog != null && dialog.isShown()) {
			dialog.dispatchHitTest((int) (x - dialog.xPosition.evaluate()), (int) (y - dialog.yPosition.evaluate()));
			return true;
		}

		return false;
	}

	public static boolean handleBack() {
		BaseWidget dialog = getTop();

		if (dialog != null) {
			// canClose runs before the isShown test, and ButtonDialog runs its action inside it.
			// Any existing top dialog consumes back, even when it refuses to close.
			if (dialog.canClose() && dialog.isShown()) {
				closeTop();
			}

			return true;
		}

		return false;
	}

	public static void show(BaseWidget dialog) {
		// Does nothing while the dialog is still in the list, which also applies while it is
		// closing and not yet removed by drawAll.
		if(activeDialogs.contains(dialog)) {
			return;
		}
		
		// initialize and onOpen run before the dialog is marked shown and appended, so it becomes
		// the top only after setup.
		dialog.initialize();
		dialog.onOpen();
		dialog.setShown(true);

		activeDialogs.add(dialog);
	}

	public static void showByClass(Class<? extends BaseWidget> type) {
		try {
			show(getInstance(type));
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	static void register(BaseWidget dialog) {
		instances.put(dialog.getClass(), dialog);
	}

	public static void drawAll(Screen p) {
		final List<BaseWidget> dialogs = p.getComponents();

		for (int i = 0; i < dialogs.size(); i++) {
			final BaseWidget dialog = dialogs.get(i);

			// A dialog that is neither shown nor animating gets onDestroy and is removed in place.
			// The index steps back one so that the next element is not skipped.
			if (dialog.isActive2()) {

				// The dialog's alpha is used as the HUD scale factor while its children draw at
				// its content origin, and both are reset afterwards.
				HudRenderer.setScale(dialog.getAlpha());
				HudRenderer.setOffset(dialog.xPosition.evaluate(),
						dialog.yPosition.evaluate());

				dialog.drawChildren();

				HudRenderer.setOffset(0, 0);
				HudRenderer.setScale(1);
			}
			else {
				dialogs.get(i).onDestroy();
				dialogs.remove(i);
				--i;
			}
		}
	}

	public static boolean onKey(int keyCode) {
		BaseWidget dialog = getTop();

		if (dialog != null && dialog.isShown()) {
			dialog.dispatchKeyDown(keyCode);
			return true;
		}

		return false;
	}

	public static void setDialogList(Screen s) {
		activeDialogs = s.getComponents();
	}

	public static void showInfo(String title, String message, Runnable action) {
		showPanel(title, message, getString(3), getString(15),
				true, action, null);
	}

	public static void showBanner(String message) {
		showNotice(getString(19), message);
	}

	public static void showWarning(String message) {
		showNotice(getString(6), message);
	}

	public static void showNotice(String title, String content) {
		try {
			NoticeDialog notice = DialogManager.getInstance(NoticeDialog.class);

			notice.setMessage(title, content);

			DialogManager.show(notice);
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void showCounter(String title, int max, int min, int value, Runnable onComplete) {
		NumberEntryScreen dialog = DialogManager.getInstance(NumberEntryScreen.class);
		dialog.configure(title, max, min, value, onComplete);

		DialogManager.show(dialog);
	}

	public static void showChoice(String title, String subtitle, String placeholder, boolean area, String button2, Runnable p) {
		showOptions(title, subtitle, placeholder, area, getString(3), button2, false, true, p);
	}

	public static void showOptions(String title, String subtitle, String placeholder, boolean area, String button1, String button2, boolean header, boolean allowDismiss, Runnable p) {
		TextChoiceScreen dialog = DialogManager.getInstance(TextChoiceScreen.class);
		dialog.configure(title, subtitle, placeholder, area, button1, button2, header, allowDismiss, p);

		DialogManager.show(dialog);
	}
	
	public static void showAlert(String title, String content, Runnable onAccept) {
		showPanel(title, content, getString(1), getString(0), false, onAccept, null);
	}
}
