/*
 * Keeps a shared, static list of BASS stream handles so that steps with the same rank can reuse a
 * stream that has finished playing. Each entry records a rank, a handle and the timeline time its
 * use ends. A step takes a matching entry with takeEntry and registers its handle again with
 * addEntry. Every method is synchronized on the class, so the worker thread and the main thread
 * can both call them.
 */
package audio;

import com.un4seen.bass.BASS;

import app.route.RouteStep;

import java.util.Iterator;
import java.util.LinkedList;

public class StreamPool {
    private static final LinkedList<Entry> pool = new LinkedList<>();

    /**
     * Frees every pooled handle and empties the pool.
     */
    public static synchronized void freeAll() {
        Iterator<Entry> it = pool.iterator();
        while (it.hasNext()) {
            BASS.BASS_StreamFree(it.next().handle);
        }
        pool.clear();
    }

    public static synchronized void resetPositions() {
        Iterator<Entry> it = pool.iterator();
        while (it.hasNext()) {
            it.next().endTime = 0.0d;
        }
    }

    public static synchronized void addEntry(RouteStep stream, int handle, double endTime) {
        int rank = stream.getRank();
        // A rank of 0 is never pooled, so that handle is not recorded here.
        if (rank == 0) {
            return;
        }
        pool.add(new Entry(rank, handle, endTime));
    }

    public static synchronized int takeEntry(RouteStep stream, double from) {
        Iterator<Entry> it;
        int rank = stream.getRank();
        // once the pool grows past 200, free the oldest entries that have already finished
        while (true) {
            LinkedList<Entry> linkedList = pool;
            if (linkedList.size() <= 200) {
                break;
            }
            Entry first = linkedList.peekFirst();
            // The comparison is strict, so an entry whose end time equals from is kept.
            if (first == null || !(from > first.endTime)) {
                break;
            }
            linkedList.removeFirst();
            BASS.BASS_StreamFree(first.handle);
        }
        it = pool.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            // Takes the first entry with the same rank that ended before from. It is removed from
            // the pool, and its handle is handed to the caller without being freed.
            if (entry.sourceId == rank && entry.endTime < from) {
                it.remove();
                return entry.handle;
            }
        }
        return 0;
    }

    private static class Entry {
        double endTime;
        int handle;
        int sourceId;

        public Entry(int id, int handle, double endTime) {
            this.sourceId = id;
            this.handle = handle;
            this.endTime = endTime;
        }
    }
}
