/*
 * Checks that MotionTimer keeps its current value in range when a frame comes late. After start(0,
 * 6, 150), 400 ms pass before advance(), more than twice the 150 duration, and the value must
 * still lie between 0 and 6.
 */
package com.vellafen.tbl2d_g.motion;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionTimerTest {
    @Test
    public void theMouthStaysInItsRangeWhenAFrameComesLate() throws Exception {
        MotionTimer timer = new MotionTimer(null);
        timer.start(0, 6, 150);
        // more than two durations pass before the next frame
        Thread.sleep(400);
        timer.advance();
        int value = timer.getCurrentValue();
        assertTrue(String.valueOf(value), value >= 0 && value <= 6);
    }
}
