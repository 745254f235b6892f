// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.motion;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.live2d.ALive2DModel;

/**
 * A motion read from .mtn text: a "$fps=N" line and one "PARAM_ID=v0,v1,..." line per parameter,
 * one value a frame; other lines are ignored. An empty motion has no frames and ends at once.
 */
public class Live2DMotion extends AMotion {
    private final Map<String, float[]> tracks = new LinkedHashMap<String, float[]>();
    private int fps = 30;
    private int frames;

    public Live2DMotion() {
    }

    public static Live2DMotion loadMotion(byte[] data) {
        Live2DMotion motion = new Live2DMotion();
        for (String line : new String(data, StandardCharsets.UTF_8).split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("$fps=")) {
                motion.fps = Math.max(1, Integer.parseInt(line.substring(5).trim()));
            } else if (!line.isEmpty() && !line.startsWith("#") && !line.startsWith("$") && line.indexOf('=') > 0) {
                String[] values = line.substring(line.indexOf('=') + 1).split(",");
                float[] track = new float[values.length];
                for (int i = 0; i < values.length; i++) track[i] = Float.parseFloat(values[i].trim());
                motion.tracks.put(line.substring(0, line.indexOf('=')).trim(), track);
                motion.frames = Math.max(motion.frames, track.length);
            }
        }
        return motion;
    }

    /** Readies the motion to be started again. */
    public void reinit() {
    }

    public void setFadeIn(int fadeInMs) {
        this.fadeInMs = fadeInMs;
    }

    public void setFadeOut(int fadeOutMs) {
        this.fadeOutMs = fadeOutMs;
    }

    long length() {
        return frames * 1000L / fps;
    }

    void apply(ALive2DModel model, long ms) {
        int frame = (int) (ms * fps / 1000);
        for (Map.Entry<String, float[]> track : tracks.entrySet()) {
            float[] values = track.getValue();
            model.setParamFloat(track.getKey(), values[Math.min(frame, values.length - 1)]);
        }
    }
}
