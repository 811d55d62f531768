package app.render;

import events.ControlChange;
import events.PitchBend;

import app.timeline.Track;

import automation.Lane;

import automation.Interval;

import java.util.LinkedList;

public class PendingEvents {
    private final LinkedList<PitchBend> bends = new LinkedList<PitchBend>();
    private final LinkedList<ControlChange> controlEvents = new LinkedList<ControlChange>();
    private int mode = -1;

    // controller 101 selects the mode, 100 is accepted, 6 carries the data
    public boolean handleControl(int time, ControlChange control) {
        control.setTick(time);
        if (control.getController() == 101) {
            mode = control.getValue();
            return true;
        } else if (control.getController() == 100) return true;
        else if (control.getController() == 6) {
            if (mode == 0) controlEvents.add(control);
            return true;
        } else return false;
    }

    public void addBend(int time, PitchBend bend) {
        bend.setTick(time);
        bends.add(bend);
    }

    /**
     * Throws if no bend has been added; callers check hasBendBefore first.
     */
    public int getFirstBend() {
        return (int) (bends.getFirst().getTick());
    }

    public boolean hasBendBefore(int limit) {
        return bends.size() > 0 && bends.getFirst().getTick() < limit;
    }

    /**
     * Events are consumed up to limit, so each chunk takes only those up to its last note end;
     * bend positions are made relative to offset and can be negative if the event precedes it.
     */
    public void flushTo(int offset, int limit, Track track) {
        Lane lane = track.getEffects().getChannel(0);
        while (controlEvents.size() > 0 && controlEvents.getFirst().getTick() <= limit) {
            ControlChange change = controlEvents.removeFirst();
            track.getEffects().setPitchBendRange(change.getValue());
        }
        while (bends.size() > 0 && bends.getFirst().getTick() <= limit) {
            PitchBend bend = bends.removeFirst();
            int position = (int) bend.getTick() - offset;
            int value = bend.getValue();
            lane.add(new Interval(position, position, value, value));
        }
    }
}
