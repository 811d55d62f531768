/*
 * Checks the tick and time conversions in Units for one 3/4 bar at 120 bpm: 2880 ticks, 960 to a
 * beat, and three half-second beats make 1.5 s.
 */
package app.timing;

import static org.junit.Assert.assertEquals;

import game.Game;
import org.junit.Test;

public class UnitsTest {

    @Test
    public void oneBarOfThreeFourAt120BpmLastsASecondAndAHalf() {
        Game.beatsPerMinute = 120;
        Game.setScreen(3, 4);
        try {
            assertEquals(2880, Game.tileLarge);
            // ticks to seconds, milliseconds and microseconds, and microseconds back to ticks
            assertEquals(1.5, Units.ticksToSeconds(Game.tileLarge), 1e-9);
            assertEquals(1500, Units.ticksToMillis(Game.tileLarge));
            assertEquals(1500000L, Units.ticksToMicros(Game.tileLarge));
            assertEquals(2880L, Units.microsToTicks(1500000L));
        } finally {
            // Game's meter is static, so 4/4 is put back even when an assertion fails.
            Game.setScreen(4, 4);
        }
    }
}
