package effects;

import app.visit.Visitor;
import automation.ChannelList;
import automation.Interval;
import automation.Lane;
import game.core.GameScreen;
import levels.Settings;

/**
 * The automation of one track: sixteen lanes (see {@link ChannelList}) and the pitch-bend range
 * in semitones. Serialized as the range, then for each lane with intervals "~" lane number and the
 * lane's intervals.
 */
public class EffectList {
    private final Lane[] lanes = new Lane[ChannelList.size()];
    private final boolean[] enabled = new boolean[ChannelList.size()];
    private int bendRange = 2;

    public EffectList() {
        for (int i = 0; i < lanes.length; i++) {
            lanes[i] = new Lane(ChannelList.controlType(i));
        }
    }

    public Lane getChannel(int lane) {
        return lanes[lane];
    }

    /** The lane chosen in the editor. */
    public Lane getSelected() {
        // The selected level from Settings is used as a lane index and must lie within 0 to
        // lanes.length - 1.
        return lanes[Settings.getSelectedLevel()];
    }

    /**
     * Returns the pitch-bend range in semitones.
     */
    public int getLevelCount() {
        return bendRange;
    }

    public void setPitchBendRange(int semitones) {
        bendRange = semitones;
    }

    /**
     * The lanes that can be chosen: pitch bend, volume and pan, and every lane that is in use or
     * was opened.
     */
    public boolean[] getSlots() {
        boolean[] slots = new boolean[lanes.length];
        for (int i = 0; i < lanes.length; i++) {
            // Lanes 0 to 2 can always be chosen, even when empty and never opened.
            slots[i] = i < 3 || enabled[i] || lanes[i].isArmed();
        }
        return slots;
    }

    /** Opens a lane for editing; an empty lane starts at the given value. */
    public void setEntry(int lane, int value) {
        enabled[lane] = true;
        Settings.setSelectedLevel(lane);
        // An empty lane gets an interval at the given value, so from then on it counts as in use.
        if (!lanes[lane].isArmed()) lanes[lane].add(new Interval(0, 0, value, value));
        GameScreen.runEvent(Visitor.SELECTION_CHANGED);
    }

    /** Removes the automation of the chosen lane. */
    public void reset() {
        Lane lane = getSelected();
        lane.selectAll();
        lane.removeSelected();
    }

    public void copyFrom(EffectList other) {
        bendRange = other.bendRange;
        for (int i = 0; i < lanes.length; i++) {
            lanes[i].copyFrom(other.lanes[i]);
        }
    }

    public void write(StringBuilder b) {
        b.append(bendRange);
        for (int i = 0; i < lanes.length; i++) {
            if (!lanes[i].isArmed()) continue;
            // E.g. range 2 with only lane 3 in use writes "2~3" and then that lane's data.
            b.append('~').append(i);
            lanes[i].write(b);
        }
    }

    public void read(String s) {
        String[] parts = s.split("~");
        bendRange = Integer.parseInt(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // The lane number ends at the first '_', and the lane reads its data from that '_'
            // onward. A part without '_' is skipped. Lanes not named in the string keep what they
            // held.
            int end = parts[i].indexOf('_');
            if (end < 0) continue;
            lanes[Integer.parseInt(parts[i].substring(0, end))].read(parts[i].substring(end));
        }
    }
}
