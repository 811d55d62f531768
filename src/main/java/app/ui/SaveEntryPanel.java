/*
 * Dialog that creates a new Track from a typed name and one of three slot choices, and adds it to
 * the session on confirm. onOpen fills the name with localized string 232 and the next item
 * number, and resets the choice to the first option. Before tutorial stage two, it greys out the
 * header and locks the choice.
 */
package app.ui;

import app.tags.IntTag;
import app.binding.IntValue;
import app.dialog.DialogManager;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.timeline.Track;
import app.tutorial.TutorialProgress;
import app.widget.ChoiceGrid;
import app.widget.LabeledField;
import app.widget.TextLabel;
import game.Game;
import app.dialog.ButtonDialog;
import text.Localization;

@IntTag(231)
public class SaveEntryPanel extends ButtonDialog {

    @IntTag(205)
    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.1D)
    @AlignedVertical(h = 0.1D)
    @Anchored(w = 0.8D)
    private final LabeledField nameField = new LabeledField();

    @IntTag(233)
    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.1D)
    @AlignedVertical(h = 0.32D)
    @Anchored(w = 0.3D)
    private final TextLabel headerIcon = new TextLabel();

    @IntValue(1)
    @Sized(h = 0.14D)
    @AlignedHorizontal(w = 0.36D)
    @AlignedVertical(h = 0.31D)
    @Anchored(w = 0.36D)
    private final ChoiceGrid slotSelector = new ChoiceGrid(new int[] { 328, 331, 81 });

    public SaveEntryPanel() {
        setConfirmAction(this::saveSlot);
        this.headerIcon.setAlignment(Alignment.LEFT);
    }

    private void saveSlot() {
        // Confirm does nothing unless the name field reports active input. The dialog closes
        // before the track is added.
        if (this.nameField.isInputActive()) {
            DialogManager.close(this);

            Game.getProgress().addItem(new Track(this.nameField.getInputText(), this.slotSelector.getSelectedIndex()));
        }
    }

    @Override
    protected void onOpen() {
        // With two existing items, this formats the number 3 into the default name.
        this.nameField.setInputText(
                Localization.formatInt(232, Game.getProgress().itemCount() + 1));

        this.slotSelector.setSelectedIndex(0);

        boolean restricted = TutorialProgress.isBeforeStageTwo();
        this.headerIcon.setTextColor(restricted ? graphics.Colors.gray : graphics.Colors.WHITE);
        // While restricted, the choice cannot be changed, so it stays at index 0.
        this.slotSelector.setInteractive(!restricted);
    }
}
