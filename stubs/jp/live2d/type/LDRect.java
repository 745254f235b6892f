// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.type;

/** An integer rectangle: a, b its position, c, d its size. */
public class LDRect {
    public int a;
    public int b;
    public int c;
    public int d;
}
