// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d;

/** The SDK's set-up: a() initialises it, g tells whether range checks are on. */
public class b_2 {
    public static boolean g = true;

    public static void a() {
        g = true;
    }
}
