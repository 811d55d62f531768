package app.render;

import events.ControlChange;
import events.Tempo;

import app.timeline.Track;

import automation.Lane;

import automation.Interval;

import java.util.LinkedList;

public class PendingEvents {
    private final LinkedList<Tempo> tempos = new LinkedList<Tempo>();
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

    public void addTempo(int time, Tempo tempo) {
        tempo.setTick(time);
        tempos.add(tempo);
    }

    /**
     * Throws if no tempo has been added; callers check hasTempoBefore first.
     */
    public int getFirstTempo() {
        return (int) (tempos.getFirst().getTick());
    }

    public boolean hasTempoBefore(int limit) {
        return tempos.size() > 0 && tempos.getFirst().getTick() < limit;
    }

    /**
     * Events are consumed up to limit, so each chunk takes only those up to its last note end;
     * tempo positions are made relative to offset and can be negative if the event precedes it.
     */
    public void flushTo(int offset, int limit, Track track) {
        Lane lane = track.getEffects().getChannel(0);
        while (controlEvents.size() > 0 && controlEvents.getFirst().getTick() <= limit) {
            ControlChange change = controlEvents.removeFirst();
            track.getEffects().setPitchBendRange(change.getValue());
        }
        while (tempos.size() > 0 && tempos.getFirst().getTick() <= limit) {
            Tempo tempo = tempos.removeFirst();
            int position = (int) tempo.getTick() - offset;
            int value = tempo.getValue();
            lane.add(new Interval(position, position, value, value));
        }
    }
}
