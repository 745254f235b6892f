// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.motion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.live2d.ALive2DModel;
import jp.live2d.util.UtSystem;

/** The motion queue: plays the motions started on it for their length, on the SDK's clock. */
public class MotionQueueManager {
    private static class Entry {
        final AMotion motion;
        final boolean loop;
        final long start = UtSystem.getTimeMSec();

        Entry(AMotion motion, boolean loop) {
            this.motion = motion;
            this.loop = loop;
        }

        boolean finished(long now) {
            return !loop && now - start >= motion.length();
        }
    }

    private final List<Entry> playing = new ArrayList<Entry>();
    private int lastId;

    public MotionQueueManager() {
    }

    /** Starts a motion and returns its number in this queue. */
    public int startMotion(AMotion motion, boolean loop) {
        if (motion == null) return -1;
        playing.add(new Entry(motion, loop));
        return ++lastId;
    }

    /** True when every motion started has run to its end. */
    public boolean isFinished() {
        long now = UtSystem.getTimeMSec();
        for (Iterator<Entry> it = playing.iterator(); it.hasNext(); ) if (it.next().finished(now)) it.remove();
        return playing.isEmpty();
    }

    /** Sets the model's parameters from the motions still running; false when none is. */
    public boolean updateParam(ALive2DModel model) {
        long now = UtSystem.getTimeMSec();
        boolean updated = false;
        for (Iterator<Entry> it = playing.iterator(); it.hasNext(); ) {
            Entry entry = it.next();
            if (entry.finished(now)) {
                it.remove();
            } else {
                long ms = entry.motion.length() == 0 ? 0 : (now - entry.start) % Math.max(1, entry.motion.length());
                entry.motion.apply(model, ms);
                updated = true;
            }
        }
        return updated;
    }
}
