/*
 * Dialog that edits an existing Track's name and colour index. selectTrack must be called to show
 * the dialog and bind trackId before any other action. Confirm renames the track and updates its
 * index through a TrackJob, which is executed and pushed onto the records history. The detail
 * button shows the current colour and opens ColorPickerScreen when feature 9 is enabled. The
 * action button clears the index to -1.
 */
package app.ui;

import app.tags.IntTag;
import app.layout2.AlignedHorizontal;
import app.layout2.AlignedVertical;
import app.layout2.Alignment;
import app.layout2.Anchored;
import app.layout2.Sized;
import app.widget.LabeledField;
import app.widget.TextButton;
import app.widget.TextLabel;
import app.dialog.DialogManager;
import app.chart.ChartColors;
import app.chart.ColorPickerScreen;
import app.timeline.Track;
import game.Game;
import game.Progress;
import app.dialog.ButtonDialog;
import jobs.TrackJob;

@IntTag(234)
public class SongPanel extends ButtonDialog {

    @IntTag(205)
    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.1D)
    @AlignedVertical(h = 0.07D)
    @Anchored(w = 0.8D)
    private final LabeledField playToggle = new LabeledField();

    @IntTag(235)
    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.1D)
    @AlignedVertical(h = 0.26D)
    @Anchored(w = 0.26D)
    private final TextLabel labelBox = new TextLabel();

    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.36D)
    @AlignedVertical(h = 0.26D)
    @Anchored(w = 0.12D)
    private final TextButton detailButton = new TextButton(graphics.Colors.BLACK);

    @IntTag(5)
    @Sized(h = 0.12D)
    @AlignedHorizontal(w = 0.51D)
    @AlignedVertical(h = 0.26D)
    @Anchored(w = 0.22D)
    private final TextButton actionButton = new TextButton(TextButton.redColor);

    private int trackId;
    private int selectedIndex;

    public SongPanel() {
        super(true);

        setConfirmAction(this::startGame);

        this.labelBox.setAlignment(Alignment.LEFT);
        this.detailButton.setClickListener(this::openDetails);
        this.actionButton.setClickListener(this::resetSelection);
    }

    private void startGame() {
        if (this.playToggle.isInputActive()) {
            DialogManager.close(this);

            // The TrackJob is created from the track before its name and index are overwritten,
            // then executed and pushed onto the history.
            Track track = Game.getProgress().itemAt(this.trackId);
            TrackJob job = new TrackJob(track);
            track.setName(this.playToggle.getInputText());
            track.setIndex(this.selectedIndex);
            job.execute();
            Game.getRecords().getHistory().push(job);
        }
    }

    private void openDetails() {
        if (Progress.isFeatureEnabled(9)) {
            DialogManager.<ColorPickerScreen>getInstance(ColorPickerScreen.class)
                    .setColorIndex(this.selectedIndex, Game.getLevelAt(this.trackId).getKind());
        }
    }

    private void resetSelection() {
        this.actionButton.setActive(false);
        Track track = Game.getProgress().itemAt(this.trackId);
        // -1 marks no index. The action button stays disabled until setPreviewIndex re-enables it.
        this.selectedIndex = -1;
        this.detailButton.applyBaseColor(ChartColors.colorForIndex(this.selectedIndex, track.getKind()));
    }

    public void setPreviewIndex(int index) {
        this.selectedIndex = index;
        // Unlike the other paths, the preview colour uses kind 0 rather than the track's kind.
        this.detailButton.applyBaseColor(ChartColors.colorForIndex(this.selectedIndex, 0));
        this.actionButton.setActive(true);
    }

    public void selectTrack(int trackId) {
        // The dialog is shown first, then trackId and the fields are filled in from the chosen
        // track.
        DialogManager.show(this);
        this.trackId = trackId;

        Track track = Game.getProgress().itemAt(trackId);
        this.playToggle.setInputHint(track.getName());
        // Clearing the index is offered only when the track already has an index set.
        this.actionButton.setActive(!track.isIndexUnset());
        this.selectedIndex = track.getIndex();
        this.detailButton.applyBaseColor(ChartColors.colorForIndex(this.selectedIndex, track.getKind()));
    }
}
