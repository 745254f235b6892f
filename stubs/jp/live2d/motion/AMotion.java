// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.motion;

import jp.live2d.ALive2DModel;

/** A motion: how long it runs, and the parameter values it sets at a time into it. */
public abstract class AMotion {
    protected int fadeInMs;
    protected int fadeOutMs;

    /** Length in milliseconds. */
    abstract long length();

    /** Sets the model's parameters for the time ms into the motion. */
    abstract void apply(ALive2DModel model, long ms);
}
