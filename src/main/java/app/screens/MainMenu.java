/*
 * Builds a menu dialog of three wide rows and three small bold text links along the bottom. Each
 * row is a panel that draws a background and a localized label on its left and holds a coloured
 * TextButton placed by its layout annotations. Every button's click listener is a static method
 * that calls the host or a screen. onOpen shows either the privacy and ad options links or the
 * terms link, depending on GameApp.isEnabled().
 */
package app.screens;

import android.util.Base64;

import app.GameApp;
import app.chart.ChartColors;
import app.dialog.ButtonDialog;
import app.screen3.ScreenManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.tags.StringTag;
import app.tutorial.GameScreen;
import app.ui2.TextLabel;
import app.widget.TextButton;
import game.core.HudRenderer;
import graphics.Colors;
import text.Localization;
import ui.paging.BasePanel;

@IntTag(6)
public class MainMenu extends ButtonDialog {
    @Sized(h = 0.225)
    @AlignedVertical(w = 0.025)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Anchored(w = 0.9)
    private final SettingsButton settingsButton = new SettingsButton();
    @Sized(h = 0.22)
    @AlignedVertical(w = 0.18)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Anchored(w = 0.9)
    private final LinkButton linkButton = new LinkButton();
    @Sized(h = 0.22)
    @AlignedVertical(w = 0.335)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Anchored(w = 0.9)
    private final HelpButton helpButton = new HelpButton();
    @StringTag("Legal")
    @Sized(w = 0.04)
    @AlignedVertical(align = Alignment.BOTTOM)
    @AlignedHorizontal(align = Alignment.CENTER, w = -0.075)
    @Anchored(w = 0.17)
    private final TextButton privacyLink = new TextButton();
    @StringTag("Legal")
    @Sized(w = 0.04)
    @AlignedVertical(align = Alignment.BOTTOM)
    @AlignedHorizontal(align = Alignment.CENTER)
    @Anchored(w = 0.17)
    private final TextButton termsLink = new TextButton();
    @StringTag("Ad Options")
    @Sized(w = 0.04)
    @AlignedVertical(align = Alignment.BOTTOM)
    @AlignedHorizontal(align = Alignment.CENTER, w = 0.075)
    @Anchored(w = 0.17)
    private final TextButton adOptionsLink = new TextButton();

    public MainMenu() {
        privacyLink.setBold(true);
        termsLink.setBold(true);
        adOptionsLink.setBold(true);
        privacyLink.setTextColor(Colors.TEXT);
        termsLink.setTextColor(Colors.TEXT);
        adOptionsLink.setTextColor(Colors.TEXT);
        privacyLink.setSpeed(2);
        termsLink.setSpeed(2);
        adOptionsLink.setSpeed(2);
        // The privacy and terms links both run GameApp.host.saveProfile(); only the ad options link opens
        // something else.
        privacyLink.setClickListener(MainMenu::onCloseTapped);
        termsLink.setClickListener(MainMenu::runAction);
        // The ad options link resets the game through the host.
        adOptionsLink.setClickListener(MainMenu::openAdOptions);
    }

    private static void onCloseTapped() {
        GameApp.host.saveProfile();
    }

    private static void runAction() {
        GameApp.host.saveProfile();
    }

    private static void openAdOptions() {
        GameApp.host.resetGame();
    }

    @Override
    protected void onOpen() {
        // The two groups are mutually exclusive: either the terms link or the privacy and ad
        // options pair is active, never both.
        privacyLink.setActive(GameApp.isEnabled());
        adOptionsLink.setActive(GameApp.isEnabled());
        termsLink.setActive(!GameApp.isEnabled());
    }

    /**
     * The three row classes share the same drawing code and differ only in their label string,
     * button colour and click action.
     */
    private static class LinkButton extends BasePanel {
        @IntTag(199)
        @Sized(h = 0.7)
        @AlignedHorizontal(align = Alignment.RIGHT, h = 0.15)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.35)
        private final TextButton button;
        /**
         * A custom tint for this row's button, used instead of the TextButton colour constants the
         * other rows use.
         */
        private final Colors tint = new Colors(0.4023f, 0.4833f, 0.7685999f, 1f);

        private LinkButton() {
            button = new TextButton(tint);
            button.setClickListener(LinkButton::openLink);
        }

        /**
         * Decodes the embedded Base64 text using the platform default charset and passes the
         * resulting string to the host's loadScene.
         */
        private static void openLink() {
            String base64 = "aHR0cHM6Ly90Lm1lL2FsZXhzdHJhbm5pa2xpdGU=";
            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            String url = new String(base64Bytes);
            GameApp.host.loadScene(url);
        }

        @Override
        protected void onDraw() {
            // The fifth argument is a tenth of the row height, so it scales with the row.
            HudRenderer.drawPanelWithColor(0, 0, widthDim.evaluate(),
                    heightDim.evaluate(), heightDim.evaluate() * 0.1f, ChartColors.colorNeutral);
            // The label starts 4% in from the left, may use at most half the row width, and gets a
            // text height of 20% of the row height.
            TextLabel.drawCentered(widthDim.evaluate() * 0.04f,
                    0, -1, heightDim.evaluate(),
                    Localization.getString(198), widthDim.evaluate() * 0.5f,
                    heightDim.evaluate() * 0.2f);
        }
    }

    private static class HelpButton extends BasePanel {
        @IntTag(202)
        @Sized(h = 0.7)
        @AlignedHorizontal(align = Alignment.RIGHT, h = 0.15)
        @AlignedVertical(align = Alignment.CENTER)
        @Anchored(w = 0.35)
        private final TextButton button;

        private HelpButton() {
            button = new TextButton(TextButton.greenColor);
            button.setClickListener(HelpButton::openHelp);
        }

        private static void openHelp() {
            // This row's button clears the host cache.
            GameApp.host.clearCache();
        }

        @Override
        protected void onDraw() {
            HudRenderer.drawPanelWithColor(0, 0, widthDim.evaluate(),
                    heightDim.evaluate(), heightDim.evaluate() * 0.1f, ChartColors.colorNeutral);
            TextLabel.drawCentered(widthDim.evaluate() * 0.04f,
                    0, -1, heightDim.evaluate(),
                    Localization.getString(200), widthDim.evaluate() * 0.5f,
                    heightDim.evaluate() * 0.2f);
        }
    }

    private static class SettingsButton extends BasePanel {
        @IntTag(6)
        @Sized(h = 0.7)
        @AlignedVertical(align = Alignment.CENTER)
        @AlignedHorizontal(align = Alignment.RIGHT, h = 0.15)
        @Anchored(w = 0.35)
        private final TextButton button;

        private SettingsButton() {
            button = new TextButton(TextButton.blueColor);
            button.setClickListener(SettingsButton::openSettings);
        }

        private static void openSettings() {
            // This row's button resets the selection on the GameScreen registered with
            // ScreenManager.
            GameScreen gameScreen = ScreenManager.getScreen(GameScreen.class);
            gameScreen.resetSelection();
        }

        @Override
        protected void onDraw() {
            HudRenderer.drawPanelWithColor(0, 0, widthDim.evaluate(),
                    heightDim.evaluate(), heightDim.evaluate() * 0.1f, ChartColors.colorNeutral);
            // Same layout as the other rows, with a colon appended to the label.
            TextLabel.drawCentered(widthDim.evaluate() * 0.04f,
                    0, -1, heightDim.evaluate(),
                    Localization.getString(123) + ":", widthDim.evaluate() * 0.5f,
                    heightDim.evaluate() * 0.2f);
        }
    }
}
