/*
 * A static tutorial state machine keyed on Game.getProgress().stage. TutorialOverlay calls
 * updateTutorialStage on each update, which moves the stage using dialog, screen and level state.
 * It calls drawTutorialHints on each draw to show a pointer sprite and a hint box for the current
 * stage. Stages 6, 7 and 8 are reached only through the advanceToStage methods, each acting only
 * from the stage just before it. completeStageTen jumps from 10 to 12 and removes the overlay.
 * stageTimer is shared: it grows with every update and is zeroed on each stage change.
 */
package app.tutorial;

import app.dialog.DialogManager;
import app.hud.MainScreen;
import app.play.GameplayScreen;
import app.screen3.ScreenManager;
import app.ui.SaveEntryPanel;
import app.ui2.TextLabel;
import app.widget.PopupMenu;
import game.Game;
import game.ToolState;
import game.core.GameScreen;
import game.core.HudRenderer;
import graphics.Colors;
import text.Localization;

public class TutorialProgress {
	/**
	 * Time spent in the current stage, built from update deltas. drawTutorialHints compares it
	 * with 1000, 2000 and 8000 to delay pointers.
	 */
	private static long stageTimer;
	/**
	 * Offset for the stage 9 pointer. It grows each frame and wraps to a negative value, and the
	 * pointer stays hidden while the value is negative.
	 */
	private static float bobOffset = 0f;

	private static final TextLabel hintLabel = new TextLabel();

	static {
		hintLabel.setMultiline(true);
	}

	/**
	 * Box size scales with HudRenderer.insetRight: with insetRight = 1000 the box is 700 by 110 at
	 * x = 200, and its y is 120 below insetTop.
	 */
	private static void drawHint(String text) {
		float x = HudRenderer.insetRight * 0.2f;
		float y = HudRenderer.insetTop - HudRenderer.insetRight * 0.12f;
		float w = HudRenderer.insetRight * 0.7f;
		float h = HudRenderer.insetRight * 0.11f;
		HudRenderer.setTint(Colors.colorHint);
		HudRenderer.drawPanel(16, x, y, w, h, 40, h * 0.3f);
		HudRenderer.resetColor();
		TextLabel label = hintLabel;
		label.setText(text);
		label.setWrapWidth(w * 0.9f);
		label.setMaxWidth(h * 0.175f);
		label.layoutAt(x, y, w, h);
	}

	public static boolean isCreatorUnlocked() {
		return Game.getProgress().stage > 8;
	}

	public static boolean isStageTwelve() {
		return Game.getProgress().stage >= 12;
	}

	public static boolean isMusicUnlocked() {
		return Game.getProgress().stage > 8;
	}

	public static void advanceToStage8() {
		if (Game.getProgress().stage == 7) {
			Game.getProgress().stage = 8;
			stageTimer = 0;
		}
	}

	public static void advanceToStage7() {
		if (Game.getProgress().stage == 6) {
			Game.getProgress().stage = 7;
			stageTimer = 0;
		}
	}

	public static void advanceToStage6() {
		if (Game.getProgress().stage == 5) {
			Game.getProgress().stage = 6;
			stageTimer = 0;
		}
	}

	public static void drawTutorialHints() {
		if (ScreenManager.hasPopup()) {
			return;
		}
		int stage = Game.getProgress().stage;
		float finger = HudRenderer.insetRight * 0.08f;
		float fingerSpacing = HudRenderer.insetRight * 0.27f;
		float fingerST = HudRenderer.insetRight * 0.057f;
		// zoom swings between 0 and 0.4 finger, and up between 0.3 and 0.7 finger; these two
		// values drive the pointer motion.
		float zoom = (float) ((Math.sin(GameScreen.totalTime / 400.0) + 1) * finger * 0.2f);
		float up = (float) ((Math.sin(GameScreen.totalTime / 600.0) + 2.5) * finger * 0.2f);
		bobOffset += GameScreen.lastDelta * finger * 0.002f;
		// Past 30% of insetRight the offset restarts at minus 5%. It must climb back through that
		// hidden range before the pointer shows again.
		if (bobOffset > HudRenderer.insetRight * 0.3f) {
			bobOffset = -HudRenderer.insetRight * 0.05f;
		}
		if (stage == 0) {
			if (!ScreenManager.getScreen(PopupMenu.class).isOpen())
				HudRenderer.drawRegionUV(15, fingerSpacing * 0.11f + zoom, fingerSpacing * 0.07f + zoom, finger, finger, -45, 1);
			drawHint(Localization.getString(188));
		} else if (stage == 1) {
			SaveEntryPanel panel = (DialogManager.getInstance(SaveEntryPanel.class));
			// Points at the action button of the open SaveEntryPanel, adding the panel's own
			// position to the button's position.
			HudRenderer.drawRegionUV(15, panel.xPosition.evaluate() + panel.actionButton.xPosition.evaluate() + panel.actionButton.widthDim.evaluate() / 2 + zoom, panel.yPosition.evaluate() + panel.actionButton.yPosition.evaluate() - finger / 2 - zoom, finger, finger, 225, 1);
		} else if (stage == 2) {
			HudRenderer.drawRegionUV(15, fingerSpacing * 0.4f + zoom, fingerST * 1.1f + zoom, finger, finger, -45, 1);
		} else if (stage == 3 || stage == 4) {
			if (ScreenManager.isCurrent(GameplayScreen.class)) {
				HudRenderer.drawRegionUV(15, HudRenderer.insetRight * 0.15f, HudRenderer.insetTop / 2, finger, finger, -45, (float) (Math.sin(System.currentTimeMillis() / 400.0) * 0.1 + 0.9));
				drawHint(Localization.getString(stage == 3 ? 189 : 190));
			}
		} else if (stage == 5) {
			if (ScreenManager.isCurrent(GameplayScreen.class)) {
				drawHint(Localization.getString(191));
			}
		} else if (stage == 6) {
			if (ScreenManager.isCurrent(GameplayScreen.class) && stageTimer >= 1000) {
				if (!ToolState.isCountOne()) {
					// While the radial menu is idle, the pointer sits at the menu's x. During a
					// drag, a pointer appears only once stageTimer reaches 8000.
					if (!ScreenManager.getScreen(GameplayScreen.class).hud.radialMenu.isDragging()) {
						HudRenderer.drawRegionUV(15, ScreenManager.getScreen(GameplayScreen.class).hud.radialMenu.xPosition.evaluate(), HudRenderer.insetTop * 0.09f + zoom / 2, finger, finger, 0, 1);
					} else {
						if (stageTimer >= 8000) {
							HudRenderer.drawRegionUV(15, ScreenManager.getScreen(GameplayScreen.class).hud.radialMenu.xPosition.evaluate() - finger * 0.7f + zoom / 2, HudRenderer.insetTop * 0.07f + zoom / 2, finger, finger, -45, 1);
						}
					}
				}
				drawHint(Localization.getString(192));
			}
		} else if (stage == 7) {
			if (ScreenManager.isCurrent(GameplayScreen.class) && stageTimer >= 1000) {
				// As up oscillates, the two pointers move in opposite directions about the same
				// point.
				HudRenderer.drawRegionUV(15, HudRenderer.insetRight * 0.5f + up, HudRenderer.insetTop * 0.45f - up, finger, finger, -45, 1);
				HudRenderer.drawRegionUV(15, HudRenderer.insetRight * 0.5f - up, HudRenderer.insetTop * 0.45f + up, finger, finger, -45, 1);
				drawHint(Localization.getString(193));
			}
		} else if (stage == 8) {
			if (ScreenManager.isCurrent(GameplayScreen.class) && stageTimer >= 2000) {
				HudRenderer.drawRegionUV(15, fingerSpacing * 0.11f + zoom, fingerSpacing * 0.07f + zoom, finger, finger, -45, 1);
				drawHint(Localization.getString(194));
			}
		} else if (stage == 9) {
			if (ScreenManager.isCurrent(MainScreen.class)) {
				if (bobOffset >= 0) {
					HudRenderer.drawRegionUV(15, HudRenderer.insetRight * 0.1f + bobOffset, fingerST * 1.2f + 0.45f * bobOffset, finger, finger, -45, 1);
				}
				drawHint(Localization.getString(195));
			}
		} else if (stage == 10) {
			if (ScreenManager.isCurrent(MainScreen.class)) {
				HudRenderer.drawRegionUV(15, 42 * HudRenderer.insetRight / 100f, HudRenderer.insetRight * 18 / 100f, finger, finger, -45, (float) (Math.sin(System.currentTimeMillis() / 100.0) * 0.1 + 0.9));
				drawHint(Localization.getString(196));
			}
		}
	}

	public static boolean isStageOneOrLower() {
		return Game.getProgress().stage <= 1;
	}

	public static boolean isBeforeStageTwo() {
		return Game.getProgress().stage <= 1;
	}

	/**
	 * Acts only from stage 10 and skips stage 11. It records the time, shows a closing message and
	 * removes TutorialOverlay, which is the caller of update and draw. It also resets the tool
	 * count.
	 */
	public static void completeStageTen() {
		if (Game.getProgress().stage == 10) {
			Game.getProgress().stage = 12;
			Game.getProgress().lastActiveTime = System.currentTimeMillis();
			DialogManager.showWarning(Localization.getString(197));
			ScreenManager.removeScreenOfClass(TutorialOverlay.class);
			ToolState.setCount(0);
		}
	}

	/**
	 * Stages 0 to 5 can move backward as well as forward. For example, stage 1 returns to 0 if the
	 * save panel closes with no items, and stage 4 drops to 3 if the level has no clips. Stages 6,
	 * 7 and 10 and any other value fall into the else branch and stay unchanged.
	 */
	public static void updateTutorialStage(float delta) {
		int stage = Game.getProgress().stage;
		stageTimer += delta;

		int nextStage;

		if (stage == 0) {
			nextStage = DialogManager.isOpen(SaveEntryPanel.class) ? 1 : 0;
		} else if (stage == 1) {
			nextStage = DialogManager.isOpen(SaveEntryPanel.class) ? 1 :
					(Game.getProgress().itemCount() > 0 ? 2 : 0);
		} else if (stage == 2) {
			nextStage = Game.getProgress().itemCount() == 0 ? 0 :
					(ScreenManager.isCurrent(GameplayScreen.class) ? 3 : 2);
		} else if (stage == 3) {
			nextStage = ScreenManager.isCurrent(MainScreen.class) ? 2 :
					(Game.getCurrentLevel().getClips().size() > 0 ? 4 : 3);
		} else if (stage == 4) {
			nextStage = Game.getCurrentLevel() == null ? 4 :
					(Game.getCurrentLevel().getClips().size() == 0 ? 3 :
							(Game.getStats().hasSelection() ? 5 : 4));
		} else if (stage == 5) {
			nextStage = Game.getCurrentLevel() == null ? 5 :
					(Game.getCurrentLevel().getClips().size() == 0 ? 3 :
							(Game.getStats().hasSelection() ? 5 : 4));
		} else if (stage == 8) {
			nextStage = 8;
			// Stage 8 adds delta a second time, so its timer grows twice as fast as in the other
			// stages.
			stageTimer += delta;
			if (ScreenManager.isCurrent(MainScreen.class)) {
				stageTimer = 0;
				nextStage = 9;
			}
		} else if (stage == 9) {
			nextStage = Game.getRecords().getClips().size() > 0 ? 10 : 9;
		} else {
			nextStage = stage;
		}

		// The timer is zeroed only when the stage really changes, so each new stage starts its
		// hint delays from zero.
		if (nextStage != stage) {
			stageTimer = 0;
			Game.getProgress().stage = nextStage;
		}
	}
}
