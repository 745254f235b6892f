// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d;

import java.util.HashMap;
import java.util.Map;

/** Model base: named parameters, with a saved copy that loadParam() loads back and saveParam() stores. */
public class ALive2DModel {
    protected final Map<String, Float> params = new HashMap<String, Float>();
    private final Map<String, Float> saved = new HashMap<String, Float>();

    /** Moves the parameter towards value by weight (1 sets it). */
    public void setParamFloat(String id, float value, float weight) {
        Float old = params.get(id);
        float from = old == null ? 0f : old.floatValue();
        params.put(id, from + (value - from) * weight);
    }

    public void setParamFloat(String id, float value) {
        params.put(id, value);
    }

    /** Returns a parameter's value, 0 when it was never set. */
    public float getParamFloat(String id) {
        Float value = params.get(id);
        return value == null ? 0f : value.floatValue();
    }

    /** Loads the saved parameters back. */
    public void loadParam() {
        params.putAll(saved);
    }

    /** Saves the current parameters. */
    public void saveParam() {
        saved.clear();
        saved.putAll(params);
    }
}
