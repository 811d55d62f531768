/*
 * Settings dialog of four stacked rows whose choices read from and write to fields of
 * Game.getProgress(). The value, theme and scale rows copy stored fields into their choice grids
 * in refresh(), which onOpen calls. Their click listeners write the fields back, and the value row
 * also rebuilds ScaleMask. The navigation row holds no choice: each update it sets a label and
 * enables its details button, which opens the track list. Each row's '?' button opens a help
 * dialog or a warning; ThemeRow and NavRow are public and are also placed in AppearancePage.
 */
package app.options;

import app.binding.IntValue;
import app.chart.ChartColors;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.hints.ScaleHint;
import app.hints.WeightHint;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.model.Order;
import app.music2.Defaults;
import app.music2.ScaleMask;
import graphics.Colors;
import app.tags.IntTag;
import app.tags.StringTag;
import text.Localization;
import app.ui2.TextLabel;
import app.widget.ChoiceGrid;
import app.widget.TextButton;
import game.Game;
import game.ToolState;
import ui.paging.BasePanel;

/**
 * Страница настроек из нескольких рядов выбора с кнопками справки.
 */
@IntTag(279)
@ScaleHint(1.75)
@WeightHint(0.95)
public class SettingsPage extends ButtonDialog {

    /**
     * Rows sit at vertical offsets 0.024, 0.268, 0.512 and 0.756, each 0.22 high, so they are
     * 0.244 apart with 0.024 gaps.
     */
    @IntValue(3)
    @Sized(h = 0.22)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.024)
    @Anchored(w = 0.95)
    private final ValueRow valueRow = new ValueRow();

    @IntValue(2)
    @Sized(h = 0.22)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.268)
    @Anchored(w = 0.95)
    private final ThemeRow themeRow = new ThemeRow();

    @IntValue(1)
    @Sized(h = 0.22)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.512)
    @Anchored(w = 0.95)
    private final ScaleRow scaleRow = new ScaleRow();

    @Sized(h = 0.22)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.756)
    @Anchored(w = 0.95)
    private final NavRow navRow = new NavRow();

    /**
     * Only the three choice rows are reloaded here so their grids show the stored values on open;
     * NavRow reads its state in onUpdate instead.
     */
    @Override
    protected void onOpen() {
        valueRow.refresh();
        themeRow.refresh();
        scaleRow.refresh();
    }

    /**
     * Row with a caption, a label showing ToolState's text, a button opening ListPage and a '?'
     * button opening IntroPage.
     */
    public static class NavRow extends BasePanel {
        @StringTag("-")
        @Sized(h = 0.55)
        @AlignedHorizontal(align = Alignment.LEFT, w = 0.35)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.25)
        private final app.widget.TextLabel minusButton = new app.widget.TextLabel();

        @IntTag(280)
        @Sized(h = 0.7)
        @AlignedHorizontal(align = Alignment.LEFT, w = 0.625)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.25)
        private final TextButton detailsButton = new TextButton(TextButton.blueColor);

        @StringTag("?")
        @Fixed(h = 0.7)
        @AlignedVertical(align = Alignment.CENTER)
        @AlignedHorizontal(align = Alignment.RIGHT)
        private final TextButton helpButton = new TextButton(Colors.gray);

        public NavRow() {
            // Both listeners are static method references and touch no row state.
            this.detailsButton.setClickListener(NavRow::openListPage);
            this.helpButton.setClickListener(NavRow::openIntroPage);
        }

        private static void openListPage() {
            DialogManager.showByClass(ListPage.class);
        }

        private static void openIntroPage() {
            DialogManager.showByClass(IntroPage.class);
        }

        @Override
        protected void onDraw() {
            TextLabel.drawCentered(widthDim.evaluate() * 0.025f, 0, -1, heightDim.evaluate(),
                    Localization.getString(289) + ":",
                    widthDim.evaluate() * 0.3f, heightDim.evaluate() * 0.2f);
        }

        @Override
        protected void onUpdate(float delta) {
            // Skips the update while no progress object exists, since both lines below read it.
            if (Game.getProgress() == null) return;
            // With a single item, ListPage would list only its fixed first entry, so the button is
            // enabled only above one.
            detailsButton.setInteractive(Game.getProgress().itemCount() > 1);

            // The label text and colour are set again on every update from ToolState.
            minusButton.addText(ToolState.getLabel());
            minusButton.setTextColor(ChartColors.colorMint);
        }
    }

    /**
     * Row choosing one of four localized options, stored in progress.width through Order.VALUES.
     */
    public static class ThemeRow extends BasePanel {
        @StringTag("?")
        @AlignedHorizontal(align = Alignment.RIGHT)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.7)
        private final TextButton helpButton = new TextButton(Colors.gray);

        @Sized(h = 0.65)
        @AlignedHorizontal(align = Alignment.LEFT, w = 0.525)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.35)
        private final ChoiceGrid themeSpinner = new ChoiceGrid(282, 283, 284, 285);

        public ThemeRow() {
            this.themeSpinner.setClickListener(this::applyTheme);
            this.helpButton.setClickListener(ThemeRow::openBeatPage);
        }

        /**
         * The selected index goes through Order.VALUES before it is stored; refresh() applies the
         * same lookup to the stored width.
         */
        private void applyTheme() {
            Game.getProgress().width = Order.VALUES[this.themeSpinner.getSelectedIndex()];
        }

        private static void openBeatPage() {
            DialogManager.showByClass(BeatPage.class);
        }

        @Override
        protected void onDraw() {
            TextLabel.drawCentered(widthDim.evaluate() * 0.025f, 0, -1, heightDim.evaluate(),
                    Localization.getString(281) + ":",
                    widthDim.evaluate() * 0.3f, heightDim.evaluate() * 0.2f);
        }

        /**
         * Reads Game.getProgress() without a null check, so progress must exist when a dialog
         * holding this row opens.
         */
        public void refresh() {
            this.themeSpinner.setSelectedIndex(Order.VALUES[Game.getProgress().width]);
        }
    }

    /**
     * Two-choice row; the selected index is stored unchanged in progress.height, and refresh()
     * copies it back.
     */
    public static class ScaleRow extends BasePanel {
        @StringTag("?")
        @AlignedHorizontal(align = Alignment.RIGHT)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.7)
        private final TextButton helpButton = new TextButton(Colors.gray);

        @Sized(h = 0.65)
        @AlignedHorizontal(align = Alignment.LEFT, w = 0.525)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.35)
        private final ChoiceGrid scaleSpinner = new ChoiceGrid(287, 288);

        public ScaleRow() {
            this.scaleSpinner.setClickListener(this::applyScale);
            this.helpButton.setClickListener(ScaleRow::openSpinnerPage);
        }

        private void applyScale() {
            Game.getProgress().height = this.scaleSpinner.getSelectedIndex();
        }

        /**
         * SpinnerPage labels its two examples with the same two strings this grid offers.
         */
        private static void openSpinnerPage() {
            DialogManager.showByClass(SpinnerPage.class);
        }

        @Override
        protected void onDraw() {
            TextLabel.drawCentered(widthDim.evaluate() * 0.025f, 0, -1, heightDim.evaluate(),
                    Localization.getString(286) + ":",
                    widthDim.evaluate() * 0.3f, heightDim.evaluate() * 0.2f);
        }

        public void refresh() {
            this.scaleSpinner.setSelectedIndex(Game.getProgress().height);
        }
    }

    /**
     * Row of two linked grids: a three-option sub grid, and a main grid over
     * Defaults.sharpFlatNames laid out in two columns. Both feed score and lives, and then
     * ScaleMask.
     */
    public static class ValueRow extends BasePanel {
        @StringTag("?")
        @AlignedHorizontal(align = Alignment.RIGHT)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.7)
        private final TextButton helpButton = new TextButton(Colors.gray);

        @Sized(h = 0.65)
        @AlignedHorizontal(align = Alignment.RIGHT, w = 0.5)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.23)
        private final ChoiceGrid mainSpinner = new ChoiceGrid(Defaults.sharpFlatNames);

        @Sized(h = 0.65)
        @AlignedHorizontal(align = Alignment.RIGHT, w = 0.125)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.35)
        private final ChoiceGrid subSpinner = new ChoiceGrid(346, 347, 348);

        public ValueRow() {
            this.mainSpinner.setColumns(2);
            this.mainSpinner.setClickListener(this::applyValues);
            this.subSpinner.setClickListener(this::applyValues);
            this.helpButton.setClickListener(ValueRow::openHelp);
        }

        private static void openHelp() {
            DialogManager.showWarning(Localization.getString(349));
        }

        /**
         * Sub option 0 resets the main grid to its first entry and disables it before the values
         * are read. Example: sub option 2 with main index 5 stores score 2 and lives 5, then
         * builds the scale from (2, 5).
         */
        private void applyValues() {
            if (this.subSpinner.getSelectedIndex() == 0) {
                this.mainSpinner.setSelectedIndex(0);
            }
            this.mainSpinner.setActive(this.subSpinner.getSelectedIndex() > 0);
            Game.getProgress().score = this.subSpinner.getSelectedIndex();
            Game.getProgress().lives = this.mainSpinner.getSelectedIndex();
            // Rebuilt only after both fields are written, since it takes both.
            ScaleMask.buildScale(Game.getProgress().score, Game.getProgress().lives);
        }

        @Override
        protected void onDraw() {
            TextLabel.drawCentered(widthDim.evaluate() * 0.025f, 0, -1, heightDim.evaluate(),
                    Localization.getString(345) + ":",
                    widthDim.evaluate() * 0.26f, heightDim.evaluate() * 0.2f);
        }

        /**
         * Sub is restored first so the active state below follows the stored score; no ScaleMask
         * rebuild happens here.
         */
        public void refresh() {
            this.subSpinner.setSelectedIndex(Game.getProgress().score);
            this.mainSpinner.setSelectedIndex(Game.getProgress().lives);
            this.mainSpinner.setActive(this.subSpinner.getSelectedIndex() > 0);
        }
    }
}
