package input;

import app.model.Session;
import app.timeline.Track;
import session.Channel;
import text.Localization;

import java.util.ArrayList;
import java.util.List;

/**
 * The mixer buses of a project. Bus 0 always exists; every track plays through the bus its lock
 * count names. Serialized as the buses joined by ";".
 */
public class InputState {
    private final Session session;
    private final List<Channel> channels = new ArrayList<>();

    public InputState(Session session) {
        this.session = session;
        // Bus 0 is made here, so a new project never has zero buses.
        channels.add(newChannel());
    }

    private Channel newChannel() {
        // Numbered from 1: the first bus is string 95 followed by " 1".
        return new Channel(Localization.getString(95) + " " + (channels.size() + 1));
    }

    public Channel getChannel(int index) {
        return channels.get(index);
    }

    public int getCount() {
        return channels.size();
    }

    /** Adds a bus, then runs then. */
    public void addEntry(Runnable then) {
        // then runs after the bus exists, so it sees the new count.
        channels.add(newChannel());
        then.run();
    }

    /** Removes a bus; its tracks go to bus 0 and the tracks of later buses move down with them. */
    public void removeChannel(int index) {
        // Removal happens first, then the renumbering. Removing bus 2 of 4 sends its tracks to 0
        // and moves the tracks on bus 3 to 2.
        channels.remove(index);
        for (int i = 0; i < session.itemCount(); i++) {
            Track track = session.itemAt(i);
            if (track.getLockCount() == index) track.setLockCount(0);
            else if (track.getLockCount() > index) track.setLockCount(track.getLockCount() - 1);
        }
    }

    /** Number of tracks that play through the bus. */
    public int getPendingCount(int index) {
        int count = 0;
        for (int i = 0; i < session.itemCount(); i++) {
            if (session.itemAt(i).getLockCount() == index) count++;
        }
        return count;
    }

    public void setVolume(int index, float volume) {
        channels.get(index).setVolume(volume);
    }

    public void toggleSolo(int index) {
        channels.get(index).setSoloed(!channels.get(index).isSoloed());
    }

    public void toggleMute(int index) {
        channels.get(index).setMuted(!channels.get(index).isMuted());
    }

    public boolean hasSolo() {
        for (Channel channel : channels) {
            if (channel.isSoloed()) return true;
        }
        return false;
    }

    /** The export offers its switch that applies mute and solo only when a channel other than 0 exists. */
    public boolean isSupported() {
        // True only when there is more than the one bus.
        return channels.size() > 1;
    }

    public void write(StringBuilder b) {
        for (int i = 0; i < channels.size(); i++) {
            // ";" separates buses; Channel.write uses only "," "|" and ":" inside a bus.
            if (i != 0) b.append(';');
            channels.get(i).write(b);
        }
    }

    public void read(String s) {
        // Only the buses are replaced. The tracks' lock counts are left as they were.
        channels.clear();
        for (String part : s.split(";")) {
            // Empty parts are skipped, so an empty string loads no bus here.
            if (!part.isEmpty()) channels.add(Channel.read(part));
        }
        // This restores bus 0 when the loaded form holds no bus.
        if (channels.isEmpty()) channels.add(newChannel());
    }
}
