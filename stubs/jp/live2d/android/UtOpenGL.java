// Stand-in for the Live2D SDK (jp.live2d), which no registry serves: it holds what it is given and draws nothing.
package jp.live2d.android;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/** Textures: loading one reads it and hands out a new texture id; drawing one draws nothing. */
public class UtOpenGL {
    private static int lastId;

    public static synchronized int loadTexture(GL10 gl, InputStream in, boolean npot) throws IOException {
        if (in == null || in.read() < 0) throw new IOException("empty texture");
        return ++lastId;
    }

    public static void drawImage(GL10 gl, int texId, float srcX, float srcY, float srcW, float srcH,
            float dstX, float dstY, float dstW, float dstH) {
    }
}
