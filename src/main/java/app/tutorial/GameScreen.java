/*
 * A panel made of a header strip with points and bonus, a list of 11 feature cards and a hint
 * button that shows a localized warning. NoteSelector draws each card from Progress (locked state,
 * cost and whether it can be unlocked now). It unlocks a feature when a drag falls inside a card's
 * cost bar. selectNote and resetSelection push this screen with a bounce transition and choose
 * which card pulses. The back key returns to the previous screen.
 */
package app.tutorial;

import app.GameApp;
import app.binding.IntValue;
import app.chart.ChartColors;
import app.chart.TextInputPanel;
import app.dialog.DialogManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.screen3.ScreenManager;
import app.tags.IntTag;
import app.ui2.TextLabel;
import app.widget.TextButton;
import app.widget.TextureImage;
import game.Progress;
import game.core.HudRenderer;
import graphics.Colors;
import text.Localization;
import com.badlogic.gdx.math.MathUtils;
import render.transition.BounceTransition;
import ui.paging.BasePanel;
import ui.paging.LayoutPanel;

@IntTag(123)
public class GameScreen extends TextInputPanel {

	@Sized(w = 0.08)
	@AlignedVertical(w = 0.07800000002980233)
	@AlignedHorizontal(align = Alignment.CENTER)
	@Anchored(w = 0.96)
	private final HeaderPanel header = new HeaderPanel();

	@Sized(w = 0.26)
	@AlignedVertical(h = 0.41)
	@AlignedHorizontal(align = Alignment.CENTER)
	private final NoteSelector noteSelector = new NoteSelector();

	@Fixed(w = 0.05700000002980232)
	@IntValue(2)
	private final TextureImage hintButton = new TextureImage(43, 0.95f);

	public GameScreen() {
		hintButton.setClickListener(() -> showHint());
	}

	private static void showHint() {
		DialogManager.showWarning(Localization.getString(124));
	}

	@Override
	public boolean handleBack() {
		// Back navigates back.
		ScreenManager.goBack();
		return true;
	}

	/**
	 * Clears the pulsing card, then pushes this screen. selectNote relies on this order and sets
	 * its own index only afterwards, because the reset would otherwise wipe it.
	 */
	public void resetSelection() {
		noteSelector.setSelectedIndex(-1);
		ScreenManager.pushScreen(this, new BounceTransition());
	}

	/**
	 * Scrolls to slot previousIndex(index) because slot i draws feature nextIndex(i). For example,
	 * feature 0 sits in slot 10 and feature 5 in slot 4.
	 */
	public void selectNote(int index) {
		resetSelection();
		noteSelector.setSelectedIndex(index);
		noteSelector.scrollTo(noteSelector.previousIndex(index), true);
	}

	/**
	 * Header strip with an accent panel holding the player's points on the left and a localized
	 * caption in the middle. The bonus appears on the right-aligned scoreLabel button, and a click
	 * on that button requests action 1 from GameApp.
	 */
	private static class HeaderPanel extends BasePanel {

		@Anchored(w = 0.2)
		@Sized(h = 0.9)
		@AlignedVertical(align = Alignment.CENTER)
		@AlignedHorizontal(align = Alignment.RIGHT)
		private final TextButton scoreLabel = new TextButton(TextButton.blueColor);

		private HeaderPanel() {
			scoreLabel.setHeightScale(0.3f);
			scoreLabel.setClickListener(() -> playClick());
		}

		private static void playClick() {
			GameApp.requestAction(1);
		}

		@Override
		@IntValue(1)
		protected void onDraw() {
			HudRenderer.drawPanelWithColor(0, 0, widthDim.evaluate() * 0.235f, heightDim.evaluate(), heightDim.evaluate() * 0.1f, ChartColors.colorAccentDark);

			Colors color = ChartColors.colorHighlight;
			HudRenderer.setTint(color);
			float stageSize = heightDim.evaluate();
			HudRenderer.drawScaledPanel(0, 0, stageSize, stageSize, stageSize * 0.5f, 0.3f);
			HudRenderer.resetColor();
			TextLabel.drawCentered(widthDim.evaluate() * 0.09f, 0, -1, heightDim.evaluate(), String.valueOf(Progress.getPoints()), widthDim.evaluate() * 0.40f, heightDim.evaluate() * 0.3f);

			float centerX = widthDim.evaluate() * 0.575f;

			TextLabel.drawCentered(centerX, 0, widthDim.evaluate() * 0.22f, heightDim.evaluate(), Localization.getString(125), widthDim.evaluate() * 0.4f, heightDim.evaluate() * 0.22f);

			HudRenderer.setTint(color);
			stageSize = heightDim.evaluate() * 1f;
			// This badge is placed so its right edge meets scoreLabel's right edge, using that
			// button's laid-out x and width. The bonus text then uses the button's width less a
			// quarter of the badge.
			HudRenderer.drawScaledPanel(scoreLabel.xPosition.evaluate() + scoreLabel.widthDim.evaluate() - stageSize, 0, stageSize, stageSize, stageSize * 0.5f, 0.3f);
			HudRenderer.resetColor();
			TextLabel.drawCentered(scoreLabel.xPosition.evaluate(), 0, scoreLabel.widthDim.evaluate() - stageSize * 0.25f, heightDim.evaluate(), "+" + Progress.getBonus(), widthDim.evaluate() * 0.4f, heightDim.evaluate() * 0.3f);
		}
	}

	/**
	 * Slot i shows feature nextIndex(i), so the feature order is rotated by one slot. rowTop and
	 * rowHeight describe the cost bar of the card drawn last, and onDrag reads them.
	 */
	public static class NoteSelector extends LayoutPanel {
		private final TextLabel labelRenderer;
		private float rowTop;
		private float rowHeight;
		private int selectedIndex = -1;

		public NoteSelector() {
			labelRenderer = new TextLabel();
			snapEnabled = false;
			orientation = 0;
			startPadding = true;
			clipEnabled = false;
		}

		/**
		 * Wraps forward over the 11 slots: 3 gives 4 and 10 gives 0. previousIndex undoes it and
		 * turns 0 into 10.
		 */
		private int nextIndex(int index) {
			int value = 11;
			return (index + 1) % value;
		}

		private int previousIndex(int index) {
			int value = 11;
			if (index == 0) {
				return value - 1;
			} else
				return index - 1;
		}

		@Override
		protected void onPress(int baseY, int i, int x) {

		}

		/**
		 * Treats the first argument as a slot. The third argument is tested against the cost-bar
		 * band stored by the latest drawItem call. If that feature can be unlocked it is unlocked,
		 * and a selection on it is dropped so the card stops pulsing.
		 */
		@Override
		protected void onDrag(int baseY, int i, int x) {
			int rowIndex = nextIndex(baseY);
			int adjustedY = x;
			float currentRowTop = rowTop;
			if (adjustedY >= currentRowTop && adjustedY <= currentRowTop + rowHeight) {
				if (Progress.canUnlock(rowIndex)) {
					Progress.unlockFeature(rowIndex);
					if (rowIndex == selectedIndex)
						selectedIndex = -1;
				}
			}
		}

		@Override
		protected void onUpdate(float dt) {
			// The item count 11 matches the modulus used by nextIndex and previousIndex.
			updateLayout(11, widthDim.evaluate() * 0.4f, widthDim.evaluate() * 0.022f);
		}

		@Override
		protected void drawItem(int index, float x, float y, float w, float h, boolean isSelected) {
			int adjustedIndex = nextIndex(index);
			HudRenderer.setTint(adjustedIndex == selectedIndex ? ChartColors.colorTextDim : (Progress.isLocked(adjustedIndex) ? ChartColors.colorSuccess : ChartColors.colorNeutral));
			float arc = h * 0.15f;
			HudRenderer.drawPanel(6, x, y, w, h, 81, arc);

			if (adjustedIndex == selectedIndex) {
				HudRenderer.setOpacity(0.45f);
				HudRenderer.setTint(Colors.colorLabel);
				float stageSize = h;
				// The larger of sin(t) and sin(t + pi) equals |sin(t)|, so the factor swings
				// between 0 and 1. At h = 100 and factor 1 the inset is 4, and the outline grows
				// by 8 in each dimension.
				float factor = Math.max(MathUtils.sin(game.core.GameScreen.totalTime / 500f), MathUtils.sin(game.core.GameScreen.totalTime / 500f + 3.1415927f));
				float inset = stageSize * factor * 0.04f;
				float doubleInset = inset * 2;
				HudRenderer.drawPanel(6, x - inset, y - inset, w + doubleInset, h + doubleInset, 81, stageSize * 0.15f);
				HudRenderer.setOpacity(1);
			}

			HudRenderer.resetColor();

			float iconScale = adjustedIndex == 6 ? 0.8f : (adjustedIndex == 4 ? 0.6f : 0.9f);
			float iconSize = h * 0.325f;
			int regionIndex =  Progress.featureCosts[adjustedIndex];
			float iconOffset = (w - iconSize) * 0.5f;
			HudRenderer.drawRegionScaled(regionIndex, x + iconOffset, y + h * 0.25f, iconSize, iconSize, iconScale);

			// Feature names use string ids 129 to 139, one for each feature.
			TextLabel.drawCentered(x, y, w, h * 0.25f, Localization.getString(adjustedIndex + 129), w * 0.8f, h * 0.06f);

			float innerBarWidth = w * 0.625f;
			// The cost bar spans 67.5% to 95% of the card height: with y = 0 and h = 200, rowTop
			// is 135 and rowHeight is 55. Each card overwrites these fields, so after a full pass
			// they hold the last card's bar.
			rowHeight = h * 0.275f;
			float barX = x + (w - innerBarWidth) * 0.5f;
			rowTop = y + h * 0.675f;
			// By Java precedence this means (selected and last mouse y inside the bar) or not
			// unlockable. Either case picks the darker blue for the bar.
			boolean highlight = isSelected && (getLastMouseY() >= rowTop && getLastMouseY() <= rowTop + rowHeight) || !Progress.canUnlock(adjustedIndex);

			labelRenderer.setWrapWidth(innerBarWidth * 0.9f);
			// Locked features show a green bar with a fixed label. The others show their cost with
			// a badge tinted by whether they can be unlocked now.
			if (Progress.isLocked(adjustedIndex)) {
				HudRenderer.setTint(TextButton.greenShade);
				HudRenderer.drawHorizontalBar(barX, rowTop, innerBarWidth, rowHeight);

				labelRenderer.setMaxWidth(rowHeight * 0.27f);
				labelRenderer.setTint(Colors.colorLabel);
				labelRenderer.setText(Localization.getString(126));
				labelRenderer.layoutAt(barX, rowTop, innerBarWidth, rowHeight);
			} else {
				HudRenderer.setTint(highlight ? TextButton.blueShade : TextButton.blueColor);
				HudRenderer.drawHorizontalBar(barX, rowTop, innerBarWidth, rowHeight);

				labelRenderer.setMaxWidth(rowHeight * 0.29f);
				labelRenderer.setTint(Progress.canUnlock(adjustedIndex) ? Colors.colorLabel : ChartColors.colorSilver);
				labelRenderer.setText(String.valueOf(Progress.getFeatureCost(adjustedIndex)));
				labelRenderer.layoutAt(barX, rowTop, innerBarWidth, rowHeight);

				HudRenderer.setTint(Progress.canUnlock(adjustedIndex) ? ChartColors.colorHighlight : ChartColors.colorHighlightDim);
				float stageSize = rowHeight * 1f;
				float iconX = rowHeight * 0.55f + barX;
				float iconY = rowTop;
				HudRenderer.drawScaledPanel(iconX, iconY, stageSize, stageSize, stageSize * 0.5f, 0.275f);
			}
			HudRenderer.resetColor();
		}

		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}
	}

}
