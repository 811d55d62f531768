/*
 * A control-change event: the controller number is kept in value1 and its value in value2.
 */
package events;

public class ControlChange extends MidiEvent {

    public ControlChange(long tick, int channel, int controller, int value) {
        super(tick, CONTROLLER, channel, controller, value);
    }

    public int getController() {
        return value1;
    }

    public int getValue() {
        return value2;
    }
}
