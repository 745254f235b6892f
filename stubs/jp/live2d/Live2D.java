// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d;

/** The SDK's set-up: init() initialises it, L2D_RANGE_CHECK_POINT tells whether range checks are on. */
public class Live2D {
    public static boolean L2D_RANGE_CHECK_POINT = true;

    public static void init() {
        L2D_RANGE_CHECK_POINT = true;
    }
}
