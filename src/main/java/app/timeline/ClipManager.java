/*
 * Holds a track's audio Clips: it loads and saves them as delimited string fields, places new
 * clips without overlap, splits clips, and keeps the owning Track's height in step. The v2 layout
 * is the tag "v2", the clip count, then six fields per clip: source label, tick start, source
 * offset, duration, speed string and 0. The v1 layout carries a single clip. Clips whose source
 * label is not found in the project audio list are skipped on load.
 */
package app.timeline;

import actions.SplitAction;
import app.GameApp;
import app.audio2.AudioEntry;
import app.audio2.ProjectAudioList;
import game.Game;
import game.ToolState;
import app.timing.Units;

public class ClipManager extends timeline.clip.Track<Clip> {

    private int pendingStart;
    private final Track track;

    /**
     * A timeline that is dedicated to managing audio clips instead of discrete note items
     */
    public ClipManager(Track p) {
        track = p;
    }

    /**
     * v1 fields: s[2] label, s[3] position in microseconds, s[4] offset, s[5] duration, and an
     * optional s[6] speed string. Once speed is restored, the position is recomputed by dividing
     * the microseconds by the rate: t 2,000,000 at rate 2 lands at the ticks for 1,000,000.
     */
    private void loadV1(String[] s) {
        ProjectAudioList assets = Game.getProgress().getAudioList();
        AudioEntry asset = assets.findEntry(s[2]);

        if(asset != null) {
            long t = Long.parseLong(s[3]);
            int x = (int)Units.microsToTicks(t);
            Clip clip = new Clip(asset, x, Long.parseLong(s[4]), Long.parseLong(s[5]));
            addClip(clip);
            if(6 < s.length) {
                clip.getSpeed().restore(s[6]);
                clip.setStart((int)Units.microsToTicks((long)(t / clip.getTimeScale())));
            }
        }
    }

    private void loadV2(String[] s) {
        ProjectAudioList assets = Game.getProgress().getAudioList();

        int length = Integer.parseInt(s[1]);

        // j starts past the tag and count and moves six fields per clip; a count larger than the
        // fields present throws ArrayIndexOutOfBoundsException.
        for(int i = 0, j = 2; i < length; i++) {
            String assetName = s[j];
            int pos = Integer.parseInt(s[j + 1]);
            long st = Long.parseLong(s[j + 2]);
            long dur = Long.parseLong(s[j + 3]);
            String mod = s[j + 4];
            String fx = s[j + 5];
            j += 6;

            AudioEntry asset = assets.findEntry(assetName);
            if(asset != null) {
                Clip clip = new Clip(asset, pos, st, dur);
                clip.getSpeed().restore(mod);
                addClip(clip);
            }
        }
    }

    @Override
    public void onChanged() {
        track.updateHeight();
    }

    /**
     * The new clip spans the whole waveform from offset 0. A pending start of 0 or more is snapped
     * down to a grid-width multiple: 130 with width 48 becomes 96. If that spot overlaps,
     * pendingStart becomes -1 and the clip is appended instead. Any other negative pending value
     * leaves the start at 0.
     */
    public void addEntry(AudioEntry n) {
        Clip clip = new Clip(n, 0, 0, n.getWaveform().getDuration());
        if(pendingStart >= 0) {
            clip.setStart((pendingStart / ToolState.getWidth()) * ToolState.getWidth());
            if(!canPlace(clip)) {
                pendingStart = -1;
            }
        }
        if(pendingStart == -1) {
            // Appends after the furthest clip end, snapped down and then pushed one width further
            // when nonzero: end 130 with width 48 gives 96 + 48 = 144. The viewport is then
            // bounded to the new clip.
            int x = (getEndPosition() / ToolState.getWidth()) * ToolState.getWidth();
            if(x > 0) {
                x += ToolState.getWidth();
            }
            clip.setStart(x);

            track.getRenderer().getViewport().enabled = true;
            track.getRenderer().getViewport().bounds = clip;
        }
        ToolState.setCount(0);
        insertClip(clip);
        removeDuplicatesRecorded();
        clip.setSelected(true);
        track.updateHeight();
    }

    public void setPendingStart(int p) {
        pendingStart = p;
    }

    public void removeClipsOf(AudioEntry note) {
        // Walks backward so that removing an index does not skip the next element; clips are
        // matched by source label.
        for(int i = getClips().size() - 1; i >= 0; i--) {
            if(getClips().get(i).getSourceName().equals(note.getLabel())) {
                getClips().remove(i);
            }
        }
    }

    /**
     * Treats clips as half-open tick ranges [start, start + length): two clips overlap when either
     * start falls inside the other's range, while clips that only touch are allowed.
     */
    public boolean canPlace(Clip clip) {
        for(int i = 0; i < getClips().size(); i++) {
            Clip clip1 = getClips().get(i);
            if(clip.getStart() >= clip1.getStart() && clip.getStart() < clip1.getStart() + clip1.getLength()) {
                return false;
            }
            if(clip1.getStart() >= clip.getStart() && clip1.getStart() < clip.getStart() + clip.getLength()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds copies after the target's existing clips and does not trigger a height update.
     */
    public void copyClipsTo(ClipManager track) {
        for(int i = 0; i < getClips().size(); i++) {
            track.getClips().add(getClips().get(i).copy());
        }
    }

    /**
     * Largest start + length over all clips, in ticks, or 0 when there are none.
     */
    public int getEndPosition() {
        int xpush = 0;
        for(int i = 0; i < getClips().size(); i++) {
            int x = getClips().get(i).getStart() + getClips().get(i).getLength();
            if(x > xpush) {
                xpush = x;
            }
        }
        return xpush;
    }

    /**
     * Clears first, so an unrecognised tag such as the "null" written for an empty list leaves the
     * manager empty.
     */
    public void load(String[] s) {
        getClips().clear();

        if(s[0].equals("v2")) {
            loadV2(s);
        }else if(s[0].equals("v1")) {
            loadV1(s);
        }
        track.updateHeight();
    }

    /**
     * A delimiter follows every field, including the last one; an empty list writes "null" with no
     * delimiter.
     */
    public void serialize(StringBuilder builder, String del) {
        if(getClips().isEmpty()) {
            builder.append("null");
            return;
        }

        builder.append("v2");
        builder.append(del);
        builder.append(getClips().size());
        builder.append(del);

        for(int i = 0; i < getClips().size(); i++) {
            Clip clip = getClips().get(i);

            builder.append(clip.getSourceName());
            builder.append(del);

            builder.append(clip.getStart());
            builder.append(del);

            builder.append(clip.getStartTime());
            builder.append(del);

            builder.append(clip.getDuration());
            builder.append(del);

            builder.append(clip.getSpeed().serialize());
            builder.append(del);

            builder.append(0);
            builder.append(del);
        }
    }

    public void splitClip(Clip clip, int offX) {
        SplitAction split = new SplitAction(clip);
        // Converts the split point to microseconds into the clip at the clip's rate. Either piece
        // below 40000 cancels the split: with duration 1,000,000, time must lie in [40000,
        // 960000).
        int time = (int)(Units.ticksToMicros(offX - clip.getStart()) * clip.getTimeScale());

        if(time < 40000 || time >= clip.getDuration() - 40000L) {
            return;
        }

        // The copy is taken before the original is shortened, so the second piece's duration comes
        // from the full length; it is then placed at the first piece's new end.
        Clip clip1 = clip.copy();
        clip1.setStartTime(clip.getStartTime() + time);
        clip1.setDuration(clip.getDuration() - time);
        clip.setDuration(time);

        clip1.setStart(clip.getStart() + clip.getLength());
        addClip(clip1);
        split.record(clip, clip1);
        getHistory().push(split);
        GameApp.checkIdleTimeout();
    }
}
