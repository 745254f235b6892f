// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.type;

/** A float rectangle: a, b its position, c, d its size. */
public class LDRectF {
    public float a;
    public float b;
    public float c;
    public float d;

    public LDRectF(float x, float y, float width, float height) {
        a = x;
        b = y;
        c = width;
        d = height;
    }
}
