// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.type;

/** A point. */
public class LDPointF {
    public float a;
    public float b;

    public LDPointF(float x, float y) {
        a = x;
        b = y;
    }
}
