/*
 * Checks the undo history of note tracks and of the arrangement. Each test records a text of the
 * state after every edit, then undoAndRedo walks the History back and forth and compares each step
 * with that text. notes, drawn or a local supplier turn the state into text, and labels gives what
 * the history list shows. The program's strings are configured before each test, and the
 * arrangement test points local files at a temp folder before Game.init.
 */
package history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import app.model.Session;
import app.edit.ChangeClipsCommand;
import app.edit.TrainChange;
import app.model.SliderItem;
import app.model.Train;
import app.render.SubtitleBuilder;
import app.sequence.Timeline;
import app.timeline.Track;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.files.FileHandle;
import game.Game;
import game.core.AppConfig;
import game.core.GameScreen;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import midi.MidiFile;
import org.junit.Before;
import org.junit.Test;

public class HistoryTest {

    /** A MIDI file with one track holding one quarter note C4. */
    private static final byte[] ONE_NOTE = {
            'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0x03, (byte) 0xC0,
            'M', 'T', 'r', 'k', 0, 0, 0, 13,
            0, (byte) 0x90, 60, 100, (byte) 0x87, 0x40, (byte) 0x80, 60, 0, 0, (byte) 0xFF, 0x2F, 0};

    /** The track's notes as start/pitch/length/velocity, in any order. */
    private static String notes(timeline.clip.Track<SliderItem> track) {
        List<String> all = new ArrayList<>();
        for (SliderItem n : track.getClips()) {
            all.add(n.getStart() + "/" + n.getTrack() + "/" + n.getLength() + "/" + n.getSpan());
        }
        // Sorted so the comparison ignores the order in which the track keeps its clips.
        java.util.Collections.sort(all);
        return all.toString();
    }

    /** The track's notes as start/pitch/length, in the track's order; a fading note shows as "gone". */
    private static String drawn(timeline.clip.Track<SliderItem> track) {
        List<String> all = new ArrayList<>();
        for (SliderItem n : track.getClips()) {
            // Unlike notes, the track's order is kept, so a restored note must come back at the
            // place it stood.
            all.add(n.hasFraction() ? "gone" : n.getStart() + "/" + n.getTrack() + "/" + n.getLength());
        }
        return all.toString();
    }

    /**
     * A Track whose onChanged does nothing, which is enough for editing and history without a
     * view.
     */
    private static timeline.clip.Track<SliderItem> noteTrack() {
        return new timeline.clip.Track<SliderItem>() {
            @Override
            public void onChanged() {
            }
        };
    }

    @Before
    public void strings() {
        // The program's own texts, which the history list shows as each step's label.
        Gdx.files = new Lwjgl3Files();
        // Texts are read through the desktop file backend; the labels compared in the tests come
        // from them.
        GameScreen.configure(new AppConfig());
    }

    /** What the history list shows for each step, oldest first. */
    private static String labels(History<?> history) {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < history.size(); i++) all.add(history.get(i).label());
        return all.toString();
    }

    /** Undoes every step, checking each state on the way back, then redoes them all. */
    private static void undoAndRedo(History<?> history, List<String> states, java.util.function.Supplier<String> state) {
        // Walks back from the newest state: seven states mean six undos and then six redos.
        // Neighbouring states must differ, so every recorded step is a visible change.
        for (int i = states.size() - 1; i > 0; i--) {
            assertNotEquals(states.get(i - 1), states.get(i));
            history.undo();
            assertEquals(states.get(i - 1), state.get());
        }
        // No step left to undo proves the history held exactly one step per recorded change.
        assertFalse(history.canUndo());
        for (int i = 1; i < states.size(); i++) {
            history.redo();
            assertEquals(states.get(i), state.get());
        }
        assertFalse(history.canRedo());
    }

    @Test
    public void noteEditsUndoAndRedo() {
        timeline.clip.Track<SliderItem> track = noteTrack();
        List<String> states = new ArrayList<>();
        states.add(notes(track));
        SliderItem note = new SliderItem(0, 60, 480, 100);
        track.insertClip(note);
        states.add(notes(track));
        note.setSelected(true);
        // Moves the selected note by 960 and 2 in one step, labelled "Note moved.".
        track.shiftSelected(960, 2);
        states.add(notes(track));
        track.trimClip(480, true, 480);
        states.add(notes(track));
        SliderItem pasted = new SliderItem(3840, 64, 240, 90);
        // addClip records nothing itself; the Collector handed to recordAll makes the paste one
        // "Add Note" step, the fourth label.
        Collector paste = new Collector();
        paste.add(pasted);
        track.addClip(pasted);
        track.getHistory().recordAll(paste);
        states.add(notes(track));
        // A velocity change as the velocity panel records it: old values, then copies after.
        ArrayList<Integer> velocities = new ArrayList<>();
        ArrayList<SliderItem> changed = new ArrayList<>();
        // The old velocity is taken before setExtraSpan and the copy after it, so the command
        // holds both sides of the change.
        velocities.add(pasted.getSpan());
        pasted.setExtraSpan(40);
        changed.add(pasted.copy());
        track.getHistory().push(new ChangeClipsCommand(changed, velocities));
        states.add(notes(track));
        track.removeSelected();
        states.add(notes(track));

        // Six steps: insert, move, trim, paste, velocity and remove.
        assertEquals(6, track.getHistory().getCurrentIndex());
        undoAndRedo(track.getHistory(), states, () -> notes(track));
        assertEquals("[Add Note, Note moved., Note trimmed., Add Note, Velocity Note, Remove Note]", labels(track.getHistory()));
    }

    /** Notes that undo and redo bring back are drawn, removed ones where they stood. */
    @Test
    public void restoredNotesAreDrawn() {
        timeline.clip.Track<SliderItem> track = noteTrack();
        List<String> states = new ArrayList<>();
        states.add(drawn(track));
        // Three notes at 0, 480 and 960, each insert one step.
        SliderItem[] notes = {new SliderItem(0, 60, 480, 100), new SliderItem(480, 62, 480, 100), new SliderItem(960, 64, 480, 100)};
        for (SliderItem note : notes) {
            track.insertClip(note);
            states.add(drawn(track));
        }
        notes[0].setSelected(true);
        track.shiftSelected(1920, 0);
        states.add(drawn(track));
        track.trimClip(480, true, 480);
        states.add(drawn(track));
        notes[1].setSelected(true);
        track.removeSelected();
        states.add(drawn(track));
        undoAndRedo(track.getHistory(), states, () -> drawn(track));
    }

    /** One drag or trim is one step, and deselecting is none. */
    @Test
    public void dragIsOneStep() {
        timeline.clip.Track<SliderItem> track = noteTrack();
        SliderItem note = new SliderItem(0, 60, 480, 100);
        track.insertClip(note);
        note.setSelected(true);
        // Four small moves of 120, as during one drag.
        for (int i = 0; i < 4; i++) {
            track.shiftSelected(120, 1);
        }
        String moved = drawn(track);
        for (int i = 0; i < 3; i++) {
            track.trimClip(120, true, 120);
        }
        // The step count is checked after this call: insert, the drag and the trim make 3.
        track.removeDuplicatesRecorded();
        assertEquals(3, track.getHistory().getCurrentIndex());
        // One undo brings back the state after all four moves, so the three trims were one step;
        // the second gives the note's first place, so the moves were one step too.
        track.getHistory().undo();
        assertEquals(moved, drawn(track));
        track.getHistory().undo();
        assertEquals("[0/60/480]", drawn(track));
    }

    @Test
    public void arrangementEditsUndoAndRedo() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("history").toFile();
        // local files land in the fresh temp folder; every other Files call answers null.
        Gdx.files = (Files) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Files.class},
                (p, m, a) -> m.getName().equals("local") ? new FileHandle(new File(dir, (String) a[0])) : null);
        Game.init();
        Session session = Game.getProgress();
        session.addItem(new Track("a", 0));
        session.addItem(new Track("b", 0));
        Timeline records = Game.getRecords();
        java.util.function.Supplier<String> state = () -> {
            // Joins tempo, item count, the label of row 1, the sorted placements and the
            // serialized action log, so each of the edits below changes it.
            StringBuilder sb = new StringBuilder(session.tempo + ";" + session.itemCount() + ";" + records.labels[1] + ";");
            List<String> trains = new ArrayList<>();
            for (Train t : records.getClips()) {
                trains.add(t.getStart() + "/" + t.getIndex() + "/" + t.getCount());
            }
            java.util.Collections.sort(trains);
            sb.append(trains).append(';');
            session.getActionLog().serialize(sb);
            return sb.toString();
        };
        List<String> states = new ArrayList<>();
        states.add(state.get());
        session.changeLevel(90, true);
        states.add(state.get());
        records.setLabel(1, "Bass");
        states.add(state.get());
        session.getActionLog().addSegment("Intro", true);
        states.add(state.get());
        Train placement = new Train(0, 3840, 1);
        records.insertClip(placement);
        states.add(state.get());
        // A placement edit as the placement dialog records it: copies before and after.
        Train before = placement.copy();
        placement.setCount(3);
        // The copies from before and after make one "Change Part" step.
        records.getHistory().push(new TrainChange(before, placement.copy()));
        states.add(state.get());
        // This step shows as "Remove a" in the history list.
        session.moveItem(0, 0);
        states.add(state.get());
        // Converting the one-note MIDI file records one "Import" step.
        new SubtitleBuilder().convert(new MidiFile(new ByteArrayInputStream(ONE_NOTE)), "song");
        states.add(state.get());

        // Session, label and log edits are all undone through the records' history, which the
        // label list shows holds all seven steps.
        undoAndRedo(records.getHistory(), states, state);
        assertEquals("[Tempo 90, Rename Bass, Add, Add Part, Change Part, Remove a, Import]", labels(records.getHistory()));
    }
}
