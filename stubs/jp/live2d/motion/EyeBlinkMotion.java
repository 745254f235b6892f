// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.motion;

import jp.live2d.ALive2DModel;
import jp.live2d.util.UtSystem;

/** Eye blink: the eyes close for 100 ms once every interval. */
public class EyeBlinkMotion {
    private int intervalMs = 4000;
    private long cycleStart = UtSystem.getTimeMSec();

    public EyeBlinkMotion() {
    }

    public void setInterval(int intervalMs) {
        this.intervalMs = intervalMs;
        cycleStart = UtSystem.getTimeMSec();
    }

    public void setParam(ALive2DModel model) {
        long into = (UtSystem.getTimeMSec() - cycleStart) % Math.max(1, intervalMs);
        float open = into >= intervalMs - 100 ? 0f : 1f;
        model.setParamFloat("PARAM_EYE_L_OPEN", open);
        model.setParamFloat("PARAM_EYE_R_OPEN", open);
    }
}
