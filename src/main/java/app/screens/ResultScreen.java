/*
 * A dialog that names a new project. loadState fills in defaults and shows the dialog, and the
 * confirm action creates the project from the typed name and SettingsScreen's values. onDestroy
 * starts the game with the returned key only if that save happened. The submit button instead
 * shows SettingsScreen, locked when premium is set.
 */
package app.screens;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;
import app.screen4.MainMenu;
import app.screen3.ScreenManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.tags.IntTag;
import app.tags.StringTag;
import app.widget.LabeledField;
import app.widget.TextButton;
import game.Game;
import text.Localization;
import render.transition.WipeTransition;

@IntTag(204)
public class ResultScreen extends ButtonDialog {
    @IntTag(205)
    @Sized(h = 0.12)
    @AlignedVertical(h = 0.1)
    @AlignedHorizontal(w = 0.1)
    @Anchored(w = 0.8)
    public final LabeledField nameInput = new LabeledField();
    @StringTag("...")
    @Sized(h = 0.1)
    @AlignedVertical(h = 0.36)
    @AlignedHorizontal(w = 0.12)
    @Anchored(w = 0.1)
    private final TextButton submitButton = new TextButton(TextButton.blueColor);
    /**
     * premium is refreshed from Game.getInput().isEmpty2() on each loadState, and when true it
     * forces the flag passed to createProject to true.
     */
    private boolean premium;
    private String storageKey;
    private boolean saved = false;

    public ResultScreen() {
        setConfirmAction(this::saveIfValid);
        submitButton.setClickListener(this::syncSettings);
    }

    private void saveIfValid() {
        // Confirming while the name input is not active does nothing and leaves the dialog open.
        if (nameInput.isInputActive()) {
            DialogManager.close(this);
            storageKey = Game.getSession().createProject(nameInput.getInputText(),
                    premium || DialogManager.getInstance(SettingsScreen.class).soundToggle.isFlipped());
            // getLevel and getMultiplier both return 4 until SettingsScreen has been laid out.
            int level = DialogManager.getInstance(SettingsScreen.class).getLevel();
            int multiplier = DialogManager.getInstance(SettingsScreen.class).getMultiplier();
            Game.getProgress().setGridSize(level, multiplier);
            ScreenManager.getScreen(MainMenu.class).refreshLayout();
            saved = true;
        }
    }

    private void syncSettings() {
        DialogManager.getInstance(SettingsScreen.class).setLocked(premium);
    }

    public void loadState() {
        premium = Game.getInput().isEmpty2();
        DialogManager.show(this);
        nameInput.setInputText(Localization.getString(206));
        DialogManager.getInstance(SettingsScreen.class).resetDefaults();
        // Clearing saved here stops a later close without confirming from starting the game.
        saved = false;
    }

    @Override
    protected void onDestroy() {
        if (saved) {
            Game.startGame(storageKey, new WipeTransition());
        }
    }
}
