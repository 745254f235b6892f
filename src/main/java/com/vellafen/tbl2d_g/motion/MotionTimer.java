/*
 * Produces an integer that ramps between two values and back, used to step the mouth opening
 * during lip sync. start fixes the endpoints, the leg duration and the start time. Each advance
 * call reads the clock, swaps the endpoints once per whole duration passed and interpolates within
 * the current leg. getCurrentValue returns the result.
 */
package com.vellafen.tbl2d_g.motion;

import com.vellafen.tbl2d_g.util.AppUtil;

import java.util.Calendar;

class MotionTimer {
    private int startValue;
    private int endValue;
    private int duration;
    private int currentValue;
    private long startTime;

    final IdleMotionController owner;

    MotionTimer(IdleMotionController controller) {
        owner = controller;
    }

    // Interpolates between the two values and swaps direction after each full duration.
    void advance() {
        long elapsed = Calendar.getInstance().getTimeInMillis() - startTime;

        // One flip per whole duration passed, so a late call lands inside the range.
        while (elapsed >= duration) {
            elapsed -= duration;
            startTime += duration;
            int temp = startValue;
            startValue = endValue;
            endValue = temp;
        }

        // Rising legs yield startValue up to endValue-1, and falling legs startValue-1 down to
        // endValue. So start(0, 6, 150) gives 3 at 75 ms and, after the flip at 150 ms, 6 - 3 - 1
        // = 2 at 225 ms.
        if (startValue < endValue) {
            long range = endValue - startValue;
            currentValue = (int) (elapsed * range / duration) + startValue;
        } else {
            long range = startValue - endValue;
            currentValue = startValue - (int) (elapsed * range / duration) - 1;
        }
    }

    /**
     * durationMs must be positive; with zero, the loop in advance never ends.
     */
    void start(int from, int to, int durationMs) {
        startValue = from;
        endValue = to;
        duration = durationMs;
        currentValue = from;
        startTime = AppUtil.getCurrentTimeMillis();
    }

    int getCurrentValue() {
        return currentValue;
    }
}
