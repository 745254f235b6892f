// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.k;

/** Eye blink: the eyes close for 100 ms once every interval. */
public class b {
    private int intervalMs = 4000;
    private long cycleStart = jp.live2d.n.g.a();

    public b() {
    }

    public void a(int intervalMs) {
        this.intervalMs = intervalMs;
        cycleStart = jp.live2d.n.g.a();
    }

    public void a(jp.live2d.a_2 model) {
        long into = (jp.live2d.n.g.a() - cycleStart) % Math.max(1, intervalMs);
        float open = into >= intervalMs - 100 ? 0f : 1f;
        model.a("PARAM_EYE_L_OPEN", open);
        model.a("PARAM_EYE_R_OPEN", open);
    }
}
