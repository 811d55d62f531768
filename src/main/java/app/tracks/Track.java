/*
 * Holds one track: its title, path and label, which round-trip through a comma-separated encoded
 * string, plus the instrument entries added to it. addNote sends bank 127 and 128 entries into
 * drumNotes as KeyRange objects and the rest into notes as Stop objects; describeNote searches
 * them in that order. A path of "-" marks the default track, whose names addNote takes from
 * localized strings, and reset returns a track to that state before reloading sound.
 */
package app.tracks;

import app.project.StringCodec;
import text.Localization;
import stops.KeyRange;
import stops.Stop;
import audio.Sound;
import game.Game;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Track {
    private final List<Stop> notes = new ArrayList<>();
    private final List<KeyRange> drumNotes = new ArrayList<>();
    private String label;
    private String path;
    private String title;
    private int duration;
    private int program;
    private long offset;
    private int bank;
    /**
     * Set only by flag(); nothing in this class clears it.
     */
    private boolean flagged;

    /**
     * Parses what serialize writes: it splits on every comma, so at least two fields are needed,
     * and a missing third makes the label equal the path. Unlike the other constructor, it gives
     * an empty title no fallback.
     */
    public Track(String serialized) {
        String[] parts = serialized.split(",");
        title = StringCodec.decode(parts[0]);
        path = StringCodec.decode(parts[1]);
        if (parts.length > 2) label = StringCodec.decode(parts[2]);
        else label = path;
    }

    public Track(String title, String path, String label) {
        setTitle(title);
        this.path = path;
        this.label = label;
    }

    public static Track createDefault() {
        return new Track(Localization.getString(248), "-", "-");
    }

    /**
     * Maps 8, 16, 24, 25, 32, 40, 48 and 56 to string ids 351–358 in that order and anything else
     * to 350; for example 24 gives 353 and 9 gives 350.
     */
    public static int getNameResId(int num) {
        switch (num) {
            case 8:
                return 351;
            case 16:
                return 352;
            case 24:
                return 353;
            case 25:
                return 354;
            case 32:
                return 355;
            case 40:
                return 356;
            case 48:
                return 357;
            case 56:
                return 358;
            default:
                return 350;
        }
    }

    public static int getHighLowCode(int noteNumber) {
        return noteNumber == 0 ? 75 : 74;
    }

    public void clearNotes() {
        notes.clear();
    }

    public int getProgram() {
        return program;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The URL-decoded path is shortened when it starts with the external-storage content prefix
     * (48 characters) and/or "document/primary:" (17). Both can be stripped in turn, so
     * "document/primary:Music/a.sf2" becomes "Music/a.sf2". Any other path shows the label
     * instead.
     */
    public String getDisplayPath() {
        try {
            String p = URLDecoder.decode(path, "UTF-8");
            boolean short1 = false;
            if (p.startsWith("content://com.android.externalstorage.documents/")) {
                p = p.substring(48);
                short1 = true;
            }
            if (p.startsWith("document/primary:")) {
                p = p.substring(17);
                short1 = true;
            }
            return short1 ? p : label;
        } catch (UnsupportedEncodingException e) {
            return label;
        }
    }

    public List<KeyRange> getDrumNotes() {
        return drumNotes;
    }

    public int getBank() {
        return bank;
    }

    /**
     * Matching uses equals and returns the stored entry's name. With no match, the result is
     * string 27 followed by program and bank, so program 5 and bank 2 end in "(5/2)".
     */
    public String describeNote(Stop s) {
        if (notes.contains(s)) return notes.get(notes.indexOf(s)).getName();
        if (s instanceof KeyRange && drumNotes.contains(s))
            return drumNotes.get(drumNotes.indexOf(s)).getName();
        String label;
        label = Localization.getString(27) + " (" + s.getProgram() + "/" + s.getBank() + ")";
        return label;
    }

    /**
     * Builds a fresh list from notes only, so drum entries are never included.
     */
    public List<Stop> getNotesByType(int type) {
        List<Stop> list = new ArrayList<>();
        for (Stop s : notes) if (s.getType() == type) list.add(s);
        return list;
    }

    public long getOffset() {
        return offset;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public boolean hasNoPath() {
        return path.equals("-");
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean hasBank() {
        return bank != 0;
    }

    public void flag() {
        flagged = true;
    }

    /**
     * For the default track, the caller's name is replaced only for banks 0 and 128; names from
     * other banks are kept, though they still pass through the corrections.
     */
    public void addNote(int pitch, int bank, String name, int kind) {
        if (hasNoPath()) {
            if (bank == 0) name = Localization.getString(pitch + 375);
            else if (bank == 128) name = Localization.getString(getNameResId(pitch));
            // Corrects names whose first letter is shifted by one
            if (name.equals("Iarpsichord")) name = "Harpsichord";
            if (name.equals("Ionky-tonk")) name = "Honky-tonk";
            if (name.equals("Prchestra")) name = "Orchestra";
            if (name.equals("Wibraphone")) name = "Vibraphone";
            if (name.equals("Narimba")) name = "Marimba";
            name = name.replace("Qiano", "Piano");
        }
        if (bank == 127 || bank == 128) drumNotes.add(new KeyRange(name, pitch, bank, kind));
        else notes.add(new Stop(name, pitch, bank, kind));
    }

    /**
     * Label, notes and bank are left unchanged; only title and path return to the default.
     */
    public void reset() {
        title = Localization.getString(248);
        path = "-";
        Sound.reload(Game.getProgress().getScoreBoard(), false);
        Sound.restart();
    }

    public void serialize(StringBuilder sb) {
        sb.append(StringCodec.encode(title)).append(",").append(StringCodec.encode(path));
        sb.append(",").append(StringCodec.encode(label));
    }

    public void setProgram(int progId) {
        program = progId;
    }

    public void setDuration(int dur) {
        duration = dur;
    }

    public void setBank(int value) {
        bank = value;
    }

    // Stores the int as an unsigned value
    public void setOffset(int rawOffset) {
        // The mask keeps the low 32 bits in a long: −1 becomes 4294967295.
        offset = rawOffset & 4294967295L;
    }

    /**
     * Null or empty falls back to string 27.
     */
    public void setTitle(String newTitle) {
        title = newTitle;
        if (title == null || title.length() == 0) title = Localization.getString(27);
    }
}
