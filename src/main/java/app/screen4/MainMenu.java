/*
 * Builds the top-level screen from a header MenuPanel, an InventoryScreen below it and a centered
 * "+" button. The inventory is given the panel, so its drags can switch the panel's drop-zone
 * display. Each update shows the "+" button only for an empty root, and back presses go to the
 * inventory, which steps up one folder level. MenuPanel changes its title and button set depending
 * on whether the input is at the root, inside a folder or in selection mode.
 */
package app.screen4;

import app.tags.StringTag;

import app.widget.PopupMenu;
import app.widget.TextButton;
import app.widget.TextLabel;
import app.widget.TextureImage;

import app.music.GameScreen;

import ui.paging.BasePanel;

import app.binding.IntValue;
import app.binding.TypeMarker;

import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;

import app.project.SaveArchive;

import app.screen3.Screen;
import app.screen3.ScreenManager;

import app.screens.ResultScreen;
import app.screens.SettingsScreen;

import app.chart.ChartColors;

import app.dialog.DialogManager;

import render.transition.BounceTransition;

import game.Game;
import game.Progress;

import game.core.HudRenderer;

import text.Localization;

@TypeMarker
public class MainMenu extends Screen {
    /**
     * Header strip 5.7% of the width tall; the inventory's "h - w * 0.057" size fills the rest.
     */
    @Sized(w = 0.05700000002980232d)
    private final MenuPanel menuPanel = new MenuPanel();

    @IntValue(1)
    @Sized(term = "h - w * 0.057")
    @AlignedVertical(w = 0.05700000002980232d)
    private final InventoryScreen inventory = new InventoryScreen(this.menuPanel);

    /**
     * The "+" button, centered and 12% wide, is enabled in onUpdate only when there is nothing to
     * show.
     */
    @StringTag("+")
    @IntValue(2)
    @AlignedHorizontal(align = Alignment.CENTER)
    @AlignedVertical(align = Alignment.CENTER, w = 0.015d)
    @Fixed(w = 0.12d)
    private final TextButton actionBar = new TextButton(TextButton.blueColor);

    public MainMenu() {
        this.actionBar.setClickListener(() -> {
            openHelp();
        });
    }

    private static void openHelp() {
        DialogManager.getInstance(ResultScreen.class).loadState();
    }

    @Override // app.screen3.Screen
    protected void onUpdate(float delta) {
        // Active only at the root with zero entries.
        this.actionBar.setActive(Game.getInput().getCount() == 0 && Game.getInput().isAtRoot());
    }

    @Override // app.screen3.Screen
    public boolean handleBack() {
        // Delegates to the inventory, which consumes the press only when it can go up a level.
        return this.inventory.tryUseItem();
    }

    public void refreshLayout() {
        this.inventory.scrollToEnd();
    }

    /**
     * Inner, not static, so closeInventory and toggleOptions can reach the enclosing inventory.
     */
    public class MenuPanel extends BasePanel {
        private boolean open;
        private boolean highlighted;

        @AlignedHorizontal(align = Alignment.CENTER)
        @Anchored(term = "w - h * 5")
        private final TextLabel titleBar;

        @AlignedHorizontal(h = 0.125d)
        @Fixed(h = 1.0d)
        private final TextureImage playButton;

        @AlignedHorizontal(h = 0.125d)
        @Fixed(h = 1.0d)
        private final TextureImage settingsButton;

        @AlignedHorizontal(align = Alignment.RIGHT, h = 1.25d)
        @Fixed(h = 1.0d)
        private final TextureImage helpButton;

        @AlignedHorizontal(align = Alignment.RIGHT, h = 0.125d)
        @Fixed(h = 1.0d)
        private final TextureImage quitButton;

        /**
         * Each image button's action comes from its click listener, not its field name: playButton
         * opens a dialog, settingsButton goes up a folder, helpButton opens GameScreen, and
         * quitButton shows the options menu.
         */
        MenuPanel() {
            TextLabel titleLabel = new TextLabel(0.9f, 0.32f);
            this.titleBar = titleLabel;
            titleLabel.setTextStyle(true, false);
            TextureImage textureImage = new TextureImage(43, 0.95f);
            this.playButton = textureImage;
            textureImage.setClickListener(() -> {
                openSettings();
            });
            TextureImage textureImage2 = new TextureImage(31, 0.7f);
            this.settingsButton = textureImage2;
            textureImage2.setClickListener(() -> {
                closeInventory();
            });
            TextureImage textureImage3 = new TextureImage(34, 0.875f);
            this.helpButton = textureImage3;
            textureImage3.setClickListener(() -> {
                openStats();
            });
            TextureImage textureImage4 = new TextureImage(58, 0.6f);
            this.quitButton = textureImage4;
            textureImage4.setClickListener(() -> {
                toggleOptions();
            });
        }

        private static void openSettings() {
            DialogManager.showByClass(app.screens.MainMenu.class);
        }

        private void closeInventory() {
            Game.getInput().navigateUp();
            MainMenu.this.inventory.updateScroll();
        }

        private static void openStats() {
            ScreenManager.openScreen(GameScreen.class, new BounceTransition());
        }

        private static void openLogbook() {
            DialogManager.getInstance(ResultScreen.class).loadState();
        }

        private void toggleOptions() {
            // With projects present, the ResultScreen state loads instead of the menu.
            if (Game.getInput().hasProjects()) {
                DialogManager.getInstance(ResultScreen.class).loadState();
                return;
            }
            boolean allowSort = Progress.isLocked(10);
            ScreenManager.getScreen(PopupMenu.class).setIcons(58, 79, 76).setIconScales(0.7f, 0.9f, 0.9f).setLabelIds(212, 222, 160).setActions(() -> {
                openLogbook();
            }, MainMenu.this.inventory::promptSort, SaveArchive::cancelExport).removeItem(!allowSort, 1).showBeside(this.quitButton, null);
        }

        @Override // ui.paging.BasePanel
        protected void onDraw() {
            HudRenderer.setSnapToEdges(true);
            HudRenderer.drawFrame(this, ChartColors.colorAccentDark);
            HudRenderer.setSnapToEdges(false);
            // While a drag is active inside a folder, a drop zone is drawn centered in the panel.
            // At height 60 it is 360 by 48 at y = 6, and turns lighter when the drag is above the
            // grid.
            if (this.open && !Game.getInput().isAtRoot()) {
                float buttonWidth = heightDim.evaluate() * 6.0f;
                float buttonHeight = heightDim.evaluate() * 0.8f;
                float buttonY = (heightDim.evaluate() - buttonHeight) / 2.0f;
                float buttonX = (widthDim.evaluate() - buttonWidth) / 2.0f;
                HudRenderer.drawPanelWithColor(buttonX, buttonY, buttonWidth, buttonHeight, buttonHeight * 0.1f, this.highlighted ? ChartColors.colorSurface : ChartColors.colorTextDim);
                HudRenderer.drawRegionScaled(69, buttonX + ((buttonWidth - buttonHeight) * 0.5f), buttonY, buttonHeight, buttonHeight, this.settingsButton.getScale() * 1.1f);
            }
        }

        @Override // ui.paging.BasePanel
        protected void onUpdate(float delta) {
            // At the root, the title shows a fixed string, going up is disabled and the three
            // other buttons are active.
            if (Game.getInput().isAtRoot()) {
                this.titleBar.addText(Localization.getString(24));
                this.settingsButton.setActive(false);
                this.playButton.setActive(true);
                this.quitButton.setActive(true);
                this.helpButton.setActive(true);
                return;
            }
            // Inside a folder the title hides during a drag so the drop zone can show. Options and
            // GameScreen buttons are hidden in selection mode.
            this.titleBar.setActive(!this.open);
            this.titleBar.addText(Game.getInput().getCurrentName());
            this.settingsButton.setActive(true);
            this.playButton.setActive(false);
            this.quitButton.setActive(!Game.getInput().isSelectionMode());
            this.helpButton.setActive(!Game.getInput().isSelectionMode());
        }

        public void setPanelState(boolean open, boolean highlighted) {
            // Drag state is ignored in selection mode, so the drop zone never shows there.
            if (Game.getInput().isSelectionMode()) {
                return;
            }
            this.open = open;
            this.highlighted = highlighted;
            // The pressed state updates only when opening, so closing leaves the last pressed
            // state.
            if (open) {
                this.settingsButton.setPressed(highlighted);
            }
        }
    }
}
