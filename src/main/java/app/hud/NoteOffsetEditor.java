package app.hud;

import app.widget.ChoiceGrid;
import app.widget.TextButton;
import app.widget.TextInput;

import app.dialog.ButtonDialog;
import app.dialog.DialogManager;

import app.binding.IntValue;
import app.chart.ChartColors;
import app.edit.TrainChange;
import app.game2.HotbarScreen;
import text.Localization;
import app.layout2.Alignment;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Anchored;
import app.layout2.Fixed;
import app.layout2.Sized;
import app.model.Train;
import app.screen3.ScreenManager;
import graphics.Colors;
import app.tags.StringTag;
import app.ui2.TextLabel;
import com.badlogic.gdx.math.MathUtils;
import app.timeline.Track;
import game.Game;

/**
 * Dialog for editing a train's offset, count and colour index.
 *
 * <p>Presents a numeric offset field with sign toggle, a grid for selecting
 * the train's count, and a mode button for opening the item grid picker.
 * Separate help/info/about buttons show warning texts. On close the dialog
 * clamps and applies the edits and records them in the history.</p>
 */
public class NoteOffsetEditor extends ButtonDialog {
    /** Train object being edited. */
    private Train target;

    /** Maximum allowed count, taken from the level height. */
    private int maxOffset;

    /** Currently selected count (1-based grid index). */
    private int currentOffset;

    /** Active mode: -1 = item grid, 0..n = key range colour index. */
    private int mode;

    /** Numeric offset input field. */
    @Sized(h = 0.14f)
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.24f)
    @AlignedVertical(h = 0.05f)
    @Anchored(h = 0.25f)
    private final TextInput valueField = new TextInput();

    /** Mode toggle / open-grid button. */
    @Sized(h = 0.14f)
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.24f)
    @AlignedVertical(h = 0.51f)
    @Anchored(h = 0.4)
    private final TextButton actionButton = new TextButton(TextButton.blueColor);

    /** Contextual help tooltip button. */
    @StringTag("?")
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.05f)
    @AlignedVertical(h = 0.05f)
    @Fixed(h = 0.14f)
    private final TextButton helpButton = new TextButton(Colors.BASE);

    /** Information tooltip button. */
    @StringTag("?")
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.05f)
    @AlignedVertical(h = 0.28f)
    @Fixed(h = 0.14f)
    private final TextButton infoButton = new TextButton(Colors.BASE);

    /** About tooltip button. */
    @StringTag("?")
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.05f)
    @AlignedVertical(h = 0.51f)
    @Fixed(h = 0.14f)
    private final TextButton aboutButton = new TextButton(Colors.BASE);

    /** Sign toggle grid (0 = positive, 1 = negative). */
    @IntValue(2)
    @Sized(h = 0.14f)
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.5275f)
    @AlignedVertical(h = 0.05f)
    @Anchored(h = 0.2)
    private final ChoiceGrid signToggle = new ChoiceGrid("+", "-");
    
    /** Slot selector grid. */
    @StringTag("+")
    @IntValue(1)
    @Sized(h = 0.14f)
    @AlignedHorizontal(align = Alignment.RIGHT, h = 0.24f)
    @AlignedVertical(h = 0.28f)
    @Anchored(h = 0.35)
    private final ChoiceGrid indexSelector = new ChoiceGrid("");

    /**
     * Creates a new {@code NoteOffsetEditor} and wires the control actions.
     */
    public NoteOffsetEditor() {
        super(true);
        valueField.setDefaultMaxLength(2);
        indexSelector.setClickListener(this::updateOffset);
        helpButton.setClickListener(NoteOffsetEditor::showHelp);
        infoButton.setClickListener(NoteOffsetEditor::showInfo);
        aboutButton.setClickListener(NoteOffsetEditor::showAbout);
        actionButton.setClickListener(this::handleAction);
        setConfirmAction(this::applyOffset);
    }

    /**
     * Reflects the slot-grid selection into {@link #currentOffset}.
     */
    private void updateOffset() {
        // Grid indices are 0-based while counts are 1-based, so the first cell means a count of 1.
        currentOffset = indexSelector.getSelectedIndex() + 1;
    }

    /**
     * Opens the help dialog from the shared localization table.
     */
    private static void showHelp() {
        DialogManager.showWarning(Localization.getString(76));
    }

    /**
     * Applies the edited offset, count and mode to the train, then records an
     * undoable mutation via {@link TrainChange}. Moves the train's start if
     * the records cannot shift it by the changed count.
     */
    private void applyOffset() {
        // The snapshot is taken before any setter runs, so the history entry can restore the train
        // exactly as it was when the dialog closed.
        Train before = target.copy();
        
        // The field holds at most two characters and only the magnitude; the sign comes from the
        // toggle, so "7" with "-" selected becomes -7.
        int offset = valueField.getInt();
        int multiplier = signToggle.getSelectedIndex() == 1 ? -1 : 1;
        offset *= multiplier;
        
        // The old count is read before setCount so that the change in count can be converted into
        // a shift below.
        int currentIndex = target.getCount();
        // The offset is kept within -99..99, the range two digits and a sign can express.
        target.setOffset(MathUtils.clamp(offset, -99, 99));
        // A count typed or selected above the level height is cut to maxOffset; a count of 0 is
        // allowed here even though the grid starts at 1.
        target.setCount(MathUtils.clamp(currentOffset, 0, maxOffset));
        target.setColorIndex(mode);
        
        // The change in count is scaled by Game.tileLarge into board units; for example, going
        // from 2 to 5 gives 3 * Game.tileLarge.
        int difference = (target.getCount() - currentIndex) * Game.tileLarge;
        // The start is moved only when the count changed and the records refuse the shift in
        // place.
        if (difference != 0 && Game.getRecords().isBlocked(target, difference, 0) == false) {
            // The start never goes below 0, so shrinking a train near the left edge stops at 0
            // rather than going negative.
            target.setStart(Math.max(target.getStart() + difference, 0));
        }

        // The history entry pairs two copies, so later edits to target do not alter the recorded
        // after-state.
        Game.getRecords().getHistory().push(new TrainChange(before, target.copy()));
        DialogManager.close(this);
    }

    /**
     * Opens the item info dialog.
     */
    private static void showInfo() {
        DialogManager.showWarning(Localization.getString(77));
    }

    /**
     * Opens the about dialog.
     */
    private static void showAbout() {
        DialogManager.showWarning(Localization.getString(78));
    }

    /**
     * Dispatches the action button press based on the current mode.
     *
     * <p>In item-grid mode, navigates to the {@link HotbarScreen}
     * for item selection. In any other mode, resets to item-grid mode.</p>
     */
    private void handleAction() {
        // Mode -1 means the item grid, so the button opens the picker; any colour index makes the
        // same button reset to -1.
        if (mode == -1) {
            ScreenManager.getScreen(HotbarScreen.class).open(target);
        } else {
            setMode(-1);
        }
    }

    /**
     * Draws the three row captions and the label of the current mode.
     */
    @Override
    protected void onDraw() {
        float h = heightDim.evaluate();
        float padding = 0.05f * h;
        float margin = 1.25f * padding;

        TextLabel.drawTop(margin, padding, 0.14f * h, Localization.getString(72), 0.85f * h, 0.14f * h * 0.3f);
        TextLabel.drawTop(margin, 0.28f * h, 0.14f * h, Localization.getString(73), 0.9f * h, 0.14f * h * 0.3f);
        TextLabel.drawTop(margin, 0.51f * h, 0.14f * h, Localization.getString(328) + ":", 0.45f * h, 0.14f * h * 0.3f);
   
        TextLabel.setColor(ChartColors.colorMint);
        // Any failure while resolving the label, for example an index out of range for the list,
        // falls back to the item-grid caption.
        String label = null;
        try {
            if (mode == -1) {
                label = Localization.getString(75);
            } else {
                // Primary levels index mode into key ranges and other levels into items, so the
                // same mode number names different entries.
                if (Game.getLevelAt(target.getIndex()).isPrimary()) {
                    label = Game.getProgress().getClearedBlocks().get(mode).getName();
                } else {
                    label = Game.getProgress().getPendingBlocks().get(mode).getName();
                }
            }
        } catch (Exception ignore) {
            label = Localization.getString(75);
        }
        
        TextLabel.drawCentered(0.55f * h, 0.51f * h, 0.45f * h, 0.14f * h, label, 0.45f * h, 0.14f * h * 0.3f);
        TextLabel.resetFont();
    }

    /**
     * Changes the active mode and updates the action button accordingly.
     *
     * <p>Mode {@code -1} selects the item-grid picker; any other value
     * treats the key range index directly.</p>
     *
     * @param mode the mode constant ({@code -1} for item grid)
     */
    public void setMode(int mode) {
        // The button colour and text follow the mode: blue for the item grid and red for a set
        // index.
        this.mode = mode;
        
        if (mode == -1) {
            actionButton.applyBaseColor(TextButton.blueColor);
            actionButton.setText(Localization.getString(280));
        
        } else {
            actionButton.applyBaseColor(TextButton.redColor);
            actionButton.setText(Localization.getString(5));
        }
    }

    /**
     * Binds the given train to this dialog and populates all controls.
     *
     * <p>Clamps the train's count to the level height, sets the title,
     * resets the sign toggle to reflect the offset's sign, populates the
     * slot-range grid, and shows the dialog.</p>
     *
     * @param note the train to edit
     */
    public void bindTarget(Train note) {
        this.target = note;

        // The level height bounds the count, and the count is cut here first so the grid selection
        // below stays in range.
        Track level = Game.getLevelAt(target.getIndex());
        this.maxOffset = level.getHeightUnits();
        if (target.getCount() > maxOffset) {
            target.setCount(maxOffset);
        }
        
        skin.setText(level.getName() + " " + Localization.getString(71) + " " + Game.getRecords().labelOf(target.getSegmentWidth()));

        // The sign is split from the magnitude because the text field has no room for a minus
        // sign.
        int offset = target.getOffset();
        if (offset < 0) {
            signToggle.setSelectedIndex(1);
            offset *= -1;
        } else {
            signToggle.setSelectedIndex(0);
        }
        
        valueField.setText(String.valueOf(offset));
        currentOffset = target.getCount();

        // The grid shows at most 16 cells, so counts above 16 can be kept but not picked from the
        // grid.
        int upTo = Math.min(maxOffset, 16);
        String[] timingIds = new String[upTo];
        for (int i = 0; i < upTo; i++) {
            timingIds[i] = String.valueOf(i + 1);
        }
        indexSelector.setLabels(timingIds);
        // A count of 0 gives a selected index of -1 here.
        indexSelector.setSelectedIndex(currentOffset - 1);

        // Four cells go in each column; for example, 10 cells give ceil(2.5) = 3 columns, and the
        // centre shifts left as the column count grows.
        indexSelector.setColumns((int) Math.ceil(upTo / 4f));
        if (upTo > 12) {
            indexSelector.setCenterX(-0.85f);
        } else if (upTo > 8) {
            indexSelector.setCenterX(-0.35f);
        } else {
            indexSelector.setCenterX(0f);
        }

        // setMode runs last so the button reflects the train's stored colour index before the
        // dialog is shown.
        setMode(target.getColorIndex());
        DialogManager.show(this);
    }
}
