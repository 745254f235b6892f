// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.util;

import android.os.SystemClock;

/** The SDK's clock, in milliseconds. */
public class UtSystem {
    public static long getTimeMSec() {
        return SystemClock.uptimeMillis();
    }

    public static long getUserTimeMSec() {
        return SystemClock.uptimeMillis();
    }
}
