// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.n;

import android.util.Log;

/** Debug log. */
public class a_2 {
    public static void a(String format, Object... args) {
        Log.d("Live2D", args.length == 0 ? format : String.format(format, args));
    }

    public static void b(String message) {
        Log.d("Live2D", message);
    }
}
