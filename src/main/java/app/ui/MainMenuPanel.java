/*
 * Menu dialog with a title showing the session's rows/cols count and two rows of controls. The
 * upper row has a tutorial button, which opens InventoryScreen with a bounce transition, and a "?"
 * button that shows a help warning. It also draws a red "!" badge while the scoreboard is
 * incomplete. The lower row shows the audio list size with an options button and its own "?" hint.
 */
package app.ui;

import app.tags.IntTag;
import app.tags.StringTag;
import app.binding.IntValue;
import app.chart.ChartColors;
import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.model.Session;
import render.transition.BounceTransition;
import app.screen.SettingsScreen;
import app.screen3.ScreenManager;
import app.ui2.TextLabel;
import app.widget.TextButton;
import game.Game;
import game.core.HudRenderer;
import screens.InventoryScreen;
import ui.paging.BasePanel;
import text.Localization;

@IntTag(247)
public class MainMenuPanel extends ButtonDialog {

    /**
     * This HelpButton row sits at the top. Both rows are 0.2 high, so the second row at 0.24
     * leaves a gap of 0.02.
     */
    @Sized(h = 0.2D)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.02D)
    @Anchored(w = 0.95D)
    private final HelpButton settingsPanel = new HelpButton();

    @Sized(h = 0.2D)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(h = 0.24000000000000002D)
    @Anchored(w = 0.95D)
    private final ProfileButton profilePanel = new ProfileButton();

    private final TextLabel titleLabel = new TextLabel();

    public MainMenuPanel() {
        this.titleLabel.setTint(ChartColors.colorMist);
    }

    @Override
    protected void onDraw() {
        Session data = Game.getProgress();
        // The title is rebuilt on every draw from localized string 209 followed by rows/cols, for
        // example "… 3/10".
        this.titleLabel.setText(Localization.getString(209) + " " + data.rows + "/" + data.cols);

        this.titleLabel.setMaxWidth(heightDim.evaluate() * 0.2F);
        this.titleLabel.setWrapWidth(widthDim.evaluate() * 0.3F);
        this.titleLabel.layoutAt(widthDim.evaluate() * 0.049F, heightDim.evaluate() * 0.8F, -1.0F, heightDim.evaluate() * 0.18F);
    }

    /**
     * Row labelled with localized string 79 and the audio list's size info. Its buttons use no row
     * state, so their handlers are static.
     */
    private static class ProfileButton extends BasePanel {

        @IntTag(23)
        @Sized(h = 0.7D)
        @AlignedHorizontal(align = Alignment.RIGHT, w = 0.125D)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.3D)
        private final TextButton optionsButton = new TextButton(TextButton.blueColor);

        @StringTag("?")
        @AlignedHorizontal(align = app.layout2.Alignment.RIGHT)
        @AlignedVertical(align = app.layout2.Alignment.CENTER)
        @Fixed(h = 0.7D)
        private final TextButton hintButton = new TextButton(graphics.Colors.gray);

        public ProfileButton() {
            this.optionsButton.setClickListener(ProfileButton::openOptions);
            this.hintButton.setClickListener(ProfileButton::showHint);
        }

        private static void openOptions() {
            // Only sets setConfirmReset(false) on the SettingsScreen instance from ScreenManager;
            // no screen is opened here.
            ScreenManager.getScreen(SettingsScreen.class).setConfirmReset(false);
        }

        private static void showHint() {
            DialogManager.showWarning(Localization.getString(80));
        }

        @Override
        protected void onDraw() {
            // The label takes the row's full height on the left, with a text box half the row's
            // width.
            TextLabel.drawCentered(
                    widthDim.evaluate() * 0.025F, 0.0F, -1.0F, heightDim.evaluate(),
                    Localization.getString(79) + Game.getProgress().getAudioList().getSizeInfo() + ":",
                    widthDim.evaluate() * 0.5F, heightDim.evaluate() * 0.2F);
        }
    }

    /**
     * Row labelled with localized string 256, with a tutorial button and a "?" help button.
     */
    private static class HelpButton extends BasePanel {

        @IntTag(257)
        @Sized(h = 0.7D)
        @AlignedHorizontal(align = app.layout2.Alignment.RIGHT, w = 0.125D)
        @AlignedVertical(align = app.layout2.Alignment.CENTER)
        @Anchored(w = 0.3D)
        private final TextButton tutorialButton = new TextButton(TextButton.blueColor);

        @StringTag("?")
        @AlignedHorizontal(align = Alignment.RIGHT)
        @AlignedVertical(align = Alignment.CENTER)
        @Fixed(h = 0.7D)
        private final TextButton helpButton = new TextButton(graphics.Colors.gray);

        public HelpButton() {
            this.tutorialButton.setClickListener(HelpButton::openTutorial);
            this.helpButton.setClickListener(HelpButton::showHelpMessage);
        }

        private static void openTutorial() {
            ScreenManager.openScreen(
                    InventoryScreen.class,
                    new BounceTransition());
        }

        private static void showHelpMessage() {
            DialogManager.showWarning(Localization.getString(249));
        }

        @Override
        @IntValue(1)
        protected void onDraw() {
            TextLabel.drawCentered(
                    widthDim.evaluate() * 0.025F, 0.0F, -1.0F, heightDim.evaluate(),
                    Localization.getString(256) + ":",
                    widthDim.evaluate() * 0.5F, heightDim.evaluate() * 0.2F);


            // Badge with "!" at the top-right corner of the tutorial button.
            if (Game.getProgress().getScoreBoard().isIncomplete()) {
                // The badge is half the button's height. It is shifted in from the button's right
                // edge by 0.7 of its size and moved from the button's y position by 0.3 of its
                // size.
                float maxSize = this.tutorialButton.heightDim.evaluate() * 0.5F;
                float pointX = this.tutorialButton.xPosition.evaluate() + this.tutorialButton.widthDim.evaluate() - 0.7F * maxSize;
                float pointY = this.tutorialButton.yPosition.evaluate() - 0.3F * maxSize;

                HudRenderer.setTint(ChartColors.colorRed);
                HudRenderer.drawRegion(6, pointX, pointY, maxSize, maxSize);
                HudRenderer.resetColor();

                // The "!" is centred in the badge at half the badge's size.
                TextLabel.drawCentered(pointX, pointY, maxSize, maxSize, "!", 0.5F * maxSize, 0.5F * maxSize);
            }
        }
    }
}
