// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.n;

import android.os.SystemClock;

/** The SDK's clock, in milliseconds. */
public class g {
    public static long a() {
        return SystemClock.uptimeMillis();
    }

    public static long b() {
        return SystemClock.uptimeMillis();
    }
}
