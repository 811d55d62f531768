/*
 * Checks Lane.valueAt: the passed default on an empty lane, the first start value before any
 * interval, a linear ramp inside one, and each end value held afterwards.
 */
package automation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaneTest {

    @Test
    public void aLaneFollowsItsIntervalsAndHoldsBetweenThem() {
        Lane lane = new Lane(-1);
        assertEquals(16383, lane.valueAt(100, 16383));
        lane.addClip(new Interval(1000, 2000, 0, 100));
        lane.addClip(new Interval(3000, 3000, 0, 40));
        assertEquals(0, lane.valueAt(500, 16383));
        assertEquals(50, lane.valueAt(1500, 16383));
        assertEquals(100, lane.valueAt(2500, 16383));
        assertEquals(40, lane.valueAt(3500, 16383));
    }
}
