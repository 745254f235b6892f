// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Debug log: errors, and the time taken between start(key) and dump(key). */
public class UtDebug {
    private static final Map<String, Long> started = new HashMap<String, Long>();

    public static void error(String format, Object... args) {
        Log.e("Live2D", args.length == 0 ? format : String.format(format, args));
    }

    public static synchronized void start(String key) {
        started.put(key, SystemClock.uptimeMillis());
    }

    public static synchronized void dump(String key) {
        Long start = started.remove(key);
        Log.d("Live2D", start == null ? key : key + " : " + (SystemClock.uptimeMillis() - start) + " ms");
    }
}
