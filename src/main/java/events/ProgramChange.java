/*
 * A program-change event; the program sits in value1 and value2 is always zero.
 */
package events;

public class ProgramChange extends MidiEvent {

    public ProgramChange(long tick, int channel, int program) {
        super(tick, PROGRAM_CHANGE, channel, program, 0);
    }

    public int getProgram() {
        return value1;
    }
}
