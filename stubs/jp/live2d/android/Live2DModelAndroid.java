// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import jp.live2d.ALive2DModel;

/**
 * A model read from .moc bytes. The stand-in accepts "moc" followed by anything; it keeps the
 * textures bound to it and the part opacities, and counts the frames drawn.
 */
public class Live2DModelAndroid extends ALive2DModel {
    private final Map<Integer, Integer> textures = new HashMap<Integer, Integer>();
    private final Map<String, Float> parts = new HashMap<String, Float>();
    private final byte[] data;
    private int frames;

    private Live2DModelAndroid(byte[] data) {
        this.data = data;
    }

    public static Live2DModelAndroid loadModel(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] data = out.toByteArray();
        if (data.length < 3 || data[0] != 'm' || data[1] != 'o' || data[2] != 'c')
            throw new IOException("not a moc file");
        return new Live2DModelAndroid(data);
    }

    /** Binds a GL texture to the model's texture slot. */
    public void setTexture(int texNo, int glTexId) {
        textures.put(texNo, glTexId);
    }

    public void setPartsOpacity(String partsId, float opacity) {
        parts.put(partsId, opacity);
    }

    public float getPartsOpacity(String partsId) {
        Float value = parts.get(partsId);
        return value == null ? 0f : value.floatValue();
    }

    /** The GL to draw with: the stand-in draws nothing. */
    public void setGL(GL10 gl) {
    }

    /** Per-frame updates before drawing: nothing to do here. */
    public void update() {
    }

    /** Draws the model: the stand-in only counts the frame. */
    public void draw() {
        frames++;
    }
}
