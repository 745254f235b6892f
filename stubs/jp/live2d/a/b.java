// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * A model read from .moc bytes. The stand-in accepts "moc" followed by anything; it keeps the
 * textures bound to it and the part opacities, and counts the frames drawn.
 */
public class b extends jp.live2d.a_2 {
    private final Map<Integer, Integer> textures = new HashMap<Integer, Integer>();
    private final Map<String, Float> parts = new HashMap<String, Float>();
    private final byte[] data;
    private int frames;

    private b(byte[] data) {
        this.data = data;
    }

    public static b a(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] data = out.toByteArray();
        if (data.length < 3 || data[0] != 'm' || data[1] != 'o' || data[2] != 'c')
            throw new IOException("not a moc file");
        return new b(data);
    }

    /** Binds a GL texture to the model's texture slot. */
    public void a(int texNo, int glTexId) {
        textures.put(texNo, glTexId);
    }

    public void b(String partsId, float opacity) {
        parts.put(partsId, opacity);
    }

    public float c(String partsId) {
        Float value = parts.get(partsId);
        return value == null ? 0f : value.floatValue();
    }

    /** Draws the model: the stand-in only counts the frame. */
    public void a(GL10 gl) {
        frames++;
    }

    /** Per-frame updates after drawing: nothing to do here. */
    public void d() {
    }

    public void f() {
    }
}
