/*
 * Keeps a single flat list of tokens, where item ids are non-negative and segment headers are
 * negative, along with the Segment objects those headers refer to. rebuildIndex turns the tokens
 * into visible rows: it skips the items of collapsed segments and records, for each row, its first
 * raw token, its group and an expanded flag. Public methods take row indices; every change to
 * tokens or segment counts must be followed by rebuildIndex before the row lookups are used again.
 * Edits that change structure or text wrap the change in Writer begin and end calls and push the
 * entry onto the game history.
 */
package app.segments;

import app.dialog.DialogManager;

import history.Writer;

import text.Localization;

import app.model.Session;

import app.reorder.ItemShifter;

import game.Game;

import game.Progress;

import ui.paging.AbstractPagedList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Timeline {

    /**
     * One entry per visible row: true for expanded headers and for items still inside a segment's
     * count.
     */
    private final List<Boolean> flags = new ArrayList<>();
    /**
     * The segment index for each visible row, or -1, plus a trailing -1 for the position past the
     * end.
     */
    private final List<Integer> groups = new ArrayList<>();
    /**
     * The raw token index where each visible row starts, plus a trailing tokens.size(), so the end
     * of a row can be found from the next row's start.
     */
    private final List<Integer> starts = new ArrayList<>();
    // Negative tokens are segment headers, encoded as -(segment index) - 1
    private final List<Integer> tokens = new ArrayList<>();
    private final List<Segment> segments = new ArrayList<>();

    /**
     * Worked example: with tokens [-1, 0, 1, 2] and segment 0 active with count 2, the rows are
     * header, 0 and 1 in group 0, then 2 with group -1, and starts is [0,1,2,3,4]. If the segment
     * is collapsed, the loop jumps past 0 and 1, giving rows header and 2 with starts [0,3,4].
     */
    private void rebuildIndex() {
        flags.clear();
        groups.clear();
        starts.clear();
        int currentGroup = -1;
        int skipCount = 0;
        for (int i = 0; i < tokens.size(); i++) {
            int acc = tokens.get(i);
            starts.add(i);
            if (acc < 0) {
                currentGroup = -acc - 1;
                Segment seg = segments.get(currentGroup);
                skipCount = seg.getCount();
                flags.add(seg.isActive());
                groups.add(currentGroup);
                // A collapsed segment hides the tokens it contains
                if (!seg.isActive()) {
                    i += skipCount;
                    skipCount = 0;
                }
            } else {
                if (skipCount <= 0) {
                    currentGroup = -1;
                }
                flags.add(skipCount > 0);
                groups.add(currentGroup);
                skipCount--;
            }
        }
        starts.add(tokens.size());
        groups.add(-1);
    }

    /**
     * The argument is treated as a row index. Only the header token is removed, so the segment's
     * items stay in place as ungrouped items.
     */
    private void removeSegment(int rawIndex) {
        if (!isSegmentStart(rawIndex)) {
            return;
        }
        Writer entry = new Writer(2);
        entry.begin(this);
        int segIdx = segmentIndexAt(rawIndex);
        segments.remove(segIdx);
        tokens.remove(mapIndex(rawIndex));
        for (int i = 0; i < tokens.size(); i++) {
            // A header for segment k is -k-1; adding 1 makes it -(k-1)-1, renumbering later
            // segments to fill the gap.
            if (isMarker(i) && segmentIndexOfToken(i) > segIdx) {
                tokens.set(i, tokens.get(i) + 1);
            }
        }
        rebuildIndex();
        entry.end(this);
        Game.getRecords().getHistory().push(entry);
    }

    /**
     * Negative rows clamp to 0; rows past starts are returned unchanged.
     */
    private int mapIndex(int idx) {
        if (idx < 0) {
            idx = 0;
        }
        if (idx >= starts.size()) {
            return idx;
        }
        return starts.get(idx);
    }

    /**
     * The last raw token of a row; with starts [0,3,4], row 0 ends at token 2, which covers the
     * collapsed segment's hidden items.
     */
    private int mapEnd(int idx) {
        return mapIndex(idx + 1) - 1;
    }

    /**
     * This decodes a header token and gives meaningful results only when the row is a header; for
     * example, token -3 maps to segment 2.
     */
    private int segmentIndexAt(int idx) {
        return -tokens.get(mapIndex(idx)) - 1;
    }

    private int segmentIndexOfToken(int i) {
        return -tokens.get(i) - 1;
    }

    private void addDefaultSegment() {
        addSegment(DialogManager.getPlayerName(), true);
    }

    private void removeAndRefresh(int idx, AbstractPagedList list) {
        removeSegment(idx);
        list.getOffsetHelper().refresh(idx);
    }

    private void resetSegmentText(int idx) {
        setSegmentText(idx, DialogManager.getPlayerName());
    }

    public void appendToken(int item) {
        tokens.add(item);
        rebuildIndex();
    }

    /**
     * The group is read from groups before rebuildIndex, so it describes the row as it was before
     * removal. Item ids above the removed one are lowered by 1 so ids stay contiguous; for
     * example, after removing item 1, item 2 becomes 1.
     */
    public void removeToken(int index) {
        int item = tokens.remove(mapIndex(index));
        int seg = groups.get(index);
        if (seg >= 0) {
            segments.get(seg).decrementCount();
        }
        for (int i = 0; i < tokens.size(); i++) {
            if (!isMarker(i) && rawAt(i) > item) {
                tokens.set(i, tokens.get(i) - 1);
            }
        }
        rebuildIndex();
    }

    /**
     * Opens a dialog showing the current segment text; the action passed in resets that segment's
     * text to the player name.
     */
    public void promptRename(int idx) {
        Timeline self = this;
        DialogManager.showChoice(Localization.getString(223),
                Localization.getString(205), textAt(idx), true,
                Localization.getString(12), () -> self.resetSegmentText(idx));
    }

    /**
     * A header moves together with its count items (movingCount + 1 tokens), and the shifter is
     * told the span in rows. An item that leaves a group lowers that group's count.
     */
    public void moveToken(int from, int to, boolean includeAll, ItemShifter shift) {
        Writer entry = new Writer(0);
        entry.begin(this);
        boolean startSeg = isSegmentStart(from);
        int movingCount = 0;
        if (groups.get(from) != -1) {
            if (startSeg) {
                Segment seg = segments.get(segmentIndexAt(from));
                movingCount = seg.getCount();
                shift.setDirection(seg.getSpan());
            } else {
                segments.get(groups.get(from)).decrementCount();
            }
        }
        // Moving backward: each token is taken from src + i and inserted at dst + i, which keeps
        // the block in order.
        if (to <= from) {
            int src = mapIndex(from);
            int dst = mapIndex(to);
            for (int i = 0; i <= movingCount; i++) {
                int temp = tokens.remove(src + i);
                tokens.add(dst + i, temp);
            }
        } else {
            // Moving forward: the block goes after the last raw token of the target row, moved
            // from last to first. If that point lies inside the block, nothing moves.
            int srcStart = mapIndex(from);
            int dstEnd = mapEnd(to);
            if (srcStart + movingCount < dstEnd) {
                for (int i = movingCount; i >= 0; i--) {
                    int temp = tokens.remove(srcStart + i);
                    tokens.add(dstEnd + i - movingCount, temp);
                }
            }
        }
        // The first rebuild lets groupOf see the new layout; the second reflects the count change.
        // An item that joins a group increases its count and expands the group if it was
        // collapsed.
        rebuildIndex();
        if (!startSeg && ((includeAll && hasGroup(to)) || isGroupContinued(to))) {
            Segment seg = segments.get(groupOf(to));
            seg.incrementCount();
            if (!seg.isActive()) {
                seg.toggleActive();
            }
        }
        rebuildIndex();
        entry.end(this);
        Game.getRecords().getHistory().push(entry);
    }

    /**
     * Output format: segments as text=count=active separated by commas, then ';', then the raw
     * tokens separated by commas; load reads this format back.
     */
    public void serialize(StringBuilder sb) {
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            segments.get(i).writeTo(sb, "=");
        }
        sb.append(";");
        for (int i = 0; i < tokens.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(tokens.get(i));
        }
    }

    public void setSegmentText(int idx, String txt) {
        int si = segmentIndexAt(idx);
        if (si >= 0 && si < segments.size()) {
            Writer entry = new Writer(3);
            entry.begin(this);
            segments.get(si).setText(txt);
            entry.end(this);
            Game.getRecords().getHistory().push(entry);
        }
    }

    /**
     * A header can't be dropped inside a group or right after its own expanded span, where the
     * move would do nothing, and is refused whenever includeAll is set. With includeAll, a grouped
     * item may only go to a point that is outside any group and not open, and an ungrouped item
     * only to an open point inside a group.
     */
    public boolean canMove(int from, int to, boolean includeAll, boolean targetOpen) {
        if (isSegmentStart(from)) {
            if (isGroupContinued(to)) {
                return false;
            }
            Segment seg = segments.get(segmentIndexAt(from));
            if (seg.isActive() && from + seg.getCount() + 1 == to) {
                return false;
            }
            return !includeAll;
        }
        // An item may not be dropped just after a collapsed header that still holds items while
        // targetOpen is set.
        if (to > 0 && isSegmentStart(to - 1) && targetOpen
                && !segments.get(segmentIndexAt(to - 1)).isActive()
                && segments.get(segmentIndexAt(to - 1)).getCount() > 0) {
            return false;
        }
        if (includeAll) {
            if (groups.get(from) >= 0) {
                return !isGroupContinued(to) && !targetOpen;
            }
            return hasGroup(to) && targetOpen;
        }
        return true;
    }

    /**
     * When collapsing, the list's offset helper is told to shift by the segment's count starting
     * at the row after the header, before the rows are rebuilt.
     */
    public void toggleSegment(int index, AbstractPagedList list) {
        int si = segmentIndexAt(index);
        if (si >= 0 && si < segments.size()) {
            Segment seg = segments.get(si);
            seg.toggleActive();
            if (!seg.isActive()) {
                list.getOffsetHelper().beginShiftWithDirection(index + 1, seg.getCount());
            }
            rebuildIndex();
        }
    }

    public boolean hasGroup(int idx) {
        return groupOf(idx) != -1;
    }

    /**
     * Does nothing unless Progress.isFeatureEnabled(10) is true; the dialog action adds a segment
     * named after the player.
     */
    public void promptAdd() {
        if (!Progress.isFeatureEnabled(10)) {
            return;
        }
        Timeline self = this;
        DialogManager.showChoice(Localization.getString(222),
                Localization.getString(205), Localization.getString(222),
                false, Localization.getString(4),
                () -> self.addDefaultSegment());
    }

    /**
     * Produces one token per session item, in order, with no segments.
     */
    public void reset(Session session) {
        tokens.clear();
        segments.clear();
        for (int i = 0; i < session.itemCount(); i++) {
            tokens.add(i);
        }
        rebuildIndex();
    }

    /**
     * Expands a collapsed segment first so its items are visible rows; the actual removal waits
     * for the dialog action.
     */
    public void deleteSegment(int index, AbstractPagedList list) {
        if (!isSegmentActive(index)) {
            toggleSegment(index, list);
        }
        Timeline self = this;
        DialogManager.showInfo(Localization.getString(224),
                Localization.formatString(242, textAt(index)),
                () -> self.removeAndRefresh(index, list));
    }

    /**
     * Gives the group of the row before idx, which is the group an insertion at idx would land in;
     * idx 0 has none.
     */
    public int groupOf(int idx) {
        int i = idx - 1;
        if (i < 0) {
            return -1;
        }
        if (i >= groups.size()) {
            return -1;
        }
        return groups.get(i);
    }

    public boolean isSegmentActive(int index) {
        int si = segmentIndexAt(index);
        if (si >= 0 && si < segments.size()) {
            return segments.get(si).isActive();
        }
        return true;
    }

    public String textAt(int idx) {
        int si = segmentIndexAt(idx);
        if (si >= 0 && si < segments.size()) {
            return segments.get(si).getText();
        }
        return "";
    }

    /**
     * Rows inside a group fade with that segment's alpha; any other row, or an index out of range,
     * gets 1.
     */
    public float progressAt(int idx) {
        if (idx < 0 || idx >= groups.size()) {
            return 1f;
        }
        int g = groups.get(idx);
        if (g >= 0 && g < segments.size()) {
            return segments.get(g).getAlpha();
        }
        return 1f;
    }

    /**
     * For header rows this returns the negative header token; for rows out of range it returns 0.
     */
    public int getItemId(int index) {
        int m = mapIndex(index);
        if (m >= 0 && m < tokens.size()) {
            return tokens.get(mapIndex(index));
        }
        return 0;
    }

    /**
     * Takes a raw token index, not a row index.
     */
    public int rawAt(int index) {
        return tokens.get(index);
    }

    /**
     * Equals the number of visible rows.
     */
    public int flagCount() {
        return flags.size();
    }

    public void incrementSegment(Segment seg) {
        seg.incrementCount();
        rebuildIndex();
    }

    public boolean isSegmentStart(int idx) {
        int m = mapIndex(idx);
        return m >= 0 && m < tokens.size() && tokens.get(m) < 0;
    }

    /**
     * Like rawAt, this takes a raw token index.
     */
    public boolean isMarker(int index) {
        return tokens.get(index) < 0;
    }

    public boolean isExpanded(int idx) {
        if (idx < 0) {
            return false;
        }
        if (idx >= flags.size()) {
            return false;
        }
        return flags.get(idx);
    }

    /**
     * Input without a ';' falls back to reset. Header tokens naming a missing segment are dropped,
     * and repeated item ids are kept only the first time. A token that is not a number makes
     * Integer.parseInt throw.
     */
    public void load(String raw, Session session) {
        tokens.clear();
        segments.clear();
        String[] parts = raw.split(";");
        if (parts.length < 2) {
            reset(session);
            return;
        }
        for (String seg : parts[0].split(",")) {
            if (!seg.isEmpty()) {
                segments.add(app.segments.Segment.parse(seg, "="));
            }
        }
        Set<Integer> seen = new HashSet<>();
        Set<Integer> remaining = new HashSet<>();
        for (int i = 0; i < session.itemCount(); i++) {
            remaining.add(i);
        }
        for (String tok : parts[1].split(",")) {
            if (tok.isEmpty()) {
                continue;
            }
            int val = Integer.parseInt(tok);
            if (val < 0) {
                if (-val - 1 >= segments.size()) {
                    continue;
                }
                tokens.add(val);
            } else if (!seen.contains(val)) {
                seen.add(val);
                remaining.remove(val);
                tokens.add(val);
            }
        }
        // Items missing from the saved order are appended at the end
        if (!remaining.isEmpty()) {
            tokens.addAll(remaining);
        }
        rebuildIndex();
    }

    /**
     * True when the rows on both sides of idx are in the same group, meaning an insertion at idx
     * would fall inside that group.
     */
    public boolean isGroupContinued(int idx) {
        int seg = groupOf(idx);
        return seg != -1 && seg == groupOf(idx + 1);
    }

    /**
     * The new header, with count 0, goes at the end of tokens. History begins either way but is
     * pushed only when recordHistory is true.
     */
    public Segment addSegment(String txt, boolean recordHistory) {
        Writer entry = new Writer(1);
        entry.begin(this);
        Segment seg = new Segment(txt);
        segments.add(seg);
        tokens.add(-(segments.size() - 1) - 1);
        rebuildIndex();
        if (recordHistory) {
            entry.end(this);
            Game.getRecords().getHistory().push(entry);
        }
        return seg;
    }
}
