/*
 * Converts a parsed MIDI file into timeline tracks. handleEvent routes every event by type:
 * channel events go to sixteen ChannelTrack objects, and Volume values are stored by rescaled
 * time. convert then builds each channel's chunks and finds the earliest clip position to align
 * the import. It adds every chunk's track to the game progress along with a Train record and
 * applies the stored values through changeLevel. Between the Writer's begin and end calls it
 * pushes one Sequence holding the tracks, the Writer, the trains and the before/after tempo.
 */
package app.render;

import events.MidiEvent;
import events.MidiEvent2;
import events.Text;

import app.format.ChunkHeader;
import app.format.Comment;
import app.format.KeySignature;
import app.format.Pan;
import app.format.TitledRecord;
import app.format.Volume;
import app.model.SliderItem;
import app.model.Train;
import app.segments.Segment;
import app.timeline.Track;

import game.Game;

import history.Collector;

import midi.MidiFile;
import midi.MidiTrack;

import history.Range;
import history.Sequence;
import history.Writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubtitleBuilder {
    private ChannelTrack[] channels;
    private HashMap<Integer, Integer> tempoByTick;
    private int resolution;
    private boolean unsupported = false;
    public String trackName = null;

    /**
     * Keeps only the characters found in the fixed allow-list, in their original order; all others
     * are dropped. An empty source gives an empty string.
     */
    private String filterText(String source) {
        StringBuilder builder = new StringBuilder();
        for (char c : source.toCharArray()) {
            if ("1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ ][_!$%#@|\\/?-+=()*&.;,{}\"\u00b4`'<>:^\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc\u00df$\u20ac~\u00a7\u201c\u221e\u00a3\u00e9\u00e8\u00f4\u00ea\u00ee\u00e1\u00f3\u00ed\u00fa\u0107\u015b\u0144\u017a\u0105\u0119\u00c1\u00f5\u00e3\u00e7\u00cd\u00e0\u00c3\u00c7\u00d4\u017c\u0142\u00a1\u0430\u0431\u0432\u0433\u0434\u0435\u0451\u0436\u0437\u0438\u0439\u043a\u043b\u043c\u043d\u043e\u043f\u0440\u0441\u0442\u0443\u0444\u0445\u0446\u0447\u0448\u0449\u044a\u044b\u044c\u044d\u044e\u044f\u0410\u0411\u0412\u0413\u0414\u0415\u0401\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f\u00d3\u0104\u0106\u0118\u0141\u0142\u0143\u015a\u0179\u017b\u00c9\u00da\u00d1\u00c0\u00c8\u00cc\u00d2\u00d9\u00f1\u03c0\u00e2\u0456\u0406\u0404\u0454\u0407\u0457\u0490\u0491\u0130\u0131\u015f\u011f\u00f9\u00b0\u010d\u015e\u011e\u00a9\u2044".indexOf(c) != -1)
                builder.append(c);
        }
        return builder.toString();
    }

    private void handleEvent(MidiEvent2 event) {
        // ticks are rescaled to 960 per quarter note
        int time = (int) (event.getTick() * 960L / resolution);
        if (event instanceof ChunkHeader) {
            ChunkHeader header = (ChunkHeader) event;
            Game.getProgress().setGridSize(header.getCount(), header.getSize());
        } else if (event instanceof Volume) {
            tempoByTick.put(time, (int) ((Volume) event).getValue());
        } else if (event instanceof Text) {
            Text text = (Text) event;
        } else if (event instanceof Pan || event instanceof Comment) {
            // Pan and comment events are ignored
        } else if (event instanceof TitledRecord) {
            // The filtered title becomes the name passed with every later channel event of the
            // same MIDI track; convert resets it to null for each track.
            trackName = filterText(((TitledRecord) event).getTitle());
        } else if (event instanceof MidiEvent) {
            MidiEvent midi = (MidiEvent) event;
            // The channel number indexes the sixteen-slot array; a false result marks the import
            // as containing events it does not turn into clips.
            if (!channels[midi.getChannel()].handleEvent(midi, time, trackName)) unsupported = true;
        } else if (event instanceof KeySignature) {
            unsupported = true;
        } else unsupported = true;
    }

    public void convert(MidiFile midi, String filename) {
        resolution = midi.getDivision();
        if (resolution <= 0) resolution = 960;
        channels = new ChannelTrack[16];
        // All sixteen channels are created fresh on each conversion, so earlier state is
        // discarded.
        for (int i = 0; i < channels.length; i++) channels[i] = new ChannelTrack(i);
        tempoByTick = new HashMap<>();
        for (MidiTrack track : midi.getTracks()) {
            trackName = null;
            for (MidiEvent2 event : track.getEvents()) handleEvent(event);
        }
        // length of one bar in ticks
        int cellSize = 3840 / Game.getProgress().cols * Game.getProgress().rows;
        // Despite its name, maxOffset ends up as the smallest sum of clip start and chunk offset,
        // and it stays Integer.MAX_VALUE when no channel has notes.
        int maxOffset = Integer.MAX_VALUE;
        for (ChannelTrack channel : channels) {
            if (channel.hasNotes()) {
                // This first call builds and caches the chunks, and the second loop gets the same
                // Track objects back.
                List<TrackChunk> chunks = channel.buildChunks(cellSize);
                for (TrackChunk chunk : chunks) {
                    for (SliderItem item : chunk.track.getClips()) {
                        if (item.getStart() + chunk.offset < maxOffset)
                            maxOffset = item.getStart() + chunk.offset;
                    }
                }
            }
        }
        // Import is aligned so the first bar with notes lands at the playback start, clamped at
        // zero.
        int cellOffset = maxOffset / cellSize;
        // For example, with cellSize 3840, an earliest sum of 8000 gives cellOffset 2; a start
        // position of 10000 then yields startOffset 10000 - 7680 = 2320.
        int startOffset = Math.max(0, audio.Sound.getStartPosition() - cellOffset * cellSize);
        Writer startPage = new Writer(0);
        // Everything up to the matching end call, meaning the segment, items, clip records and
        // level changes, happens inside this bracket on the same action log.
        startPage.begin(Game.getProgress().getActionLog());
        Segment mainSegment = Game.getProgress().getActionLog().addSegment(filterText(filename), false);
        Collector collector = new Collector();
        List<Track> tracks = new ArrayList<>();
        for (ChannelTrack channel : channels) {
            if (channel.hasNotes()) {
                List<TrackChunk> chunks = channel.buildChunks(cellSize);
                for (TrackChunk chunk : chunks) {
                    // The item count is read before the track is added, so each Train records the
                    // index the track is given at insertion.
                    int originalCount = Game.getProgress().itemCount();
                    tracks.add(chunk.track);
                    Game.getProgress().addItem(chunk.track);
                    Game.getProgress().getActionLog().incrementSegment(mainSegment);
                    Train train = new Train(channel.getChannelNumber(), startOffset + chunk.offset, originalCount);
                    Game.getRecords().addClip(train);
                    collector.add(train);
                }
            }
        }
        // The tempo is read before any changeLevel call so the Range records the value from before
        // the import.
        int sourceTempo = Game.getProgress().tempo;
        for (int key : tempoByTick.keySet()) {
            // Only values whose rescaled tick is at or before the earliest clip sum are applied;
            // with no notes, every stored value is applied.
            if (key <= maxOffset) Game.getProgress().changeLevel(tempoByTick.get(key), false);
            else unsupported = true;
        }
        startPage.end(Game.getProgress().getActionLog());
        Sequence sequence = new Sequence(tracks, startPage, collector, new Range(sourceTempo, Game.getProgress().tempo));
        Game.getRecords().getHistory().push(sequence);
    }
}
