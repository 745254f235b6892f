/*
 * Renders each GL frame in two layers. First comes a background image panned sideways by smoothed
 * device tilt, then the character model placed by the scene manager's camera parameters. Zoom and
 * pan from the TouchGLView set the viewport on every frame. onSurfaceChanged fixes a virtual view
 * 900 units wide whose height follows the surface aspect; the orthographic projection built from
 * it is mirrored for toViewY. setTilt stores raw readings and detects shakes, and updateTilt eases
 * them once per frame into offset, which both pans the background and becomes the model's pointer
 * position.
 */
package com.vellafen.tbl2d_g.touch;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.vellafen.tbl2d_g.character.view.CharacterRenderer;
import com.vellafen.tbl2d_g.motion.IdleMotionController;
import com.vellafen.tbl2d_g.ui.Live2DLayer;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.live2d.android.UtOpenGL;
import jp.live2d.type.LDRect;
import jp.live2d.type.LDRectF;
import jp.live2d.util.UtSystem;

/*
 * SurfaceViewにレンダリングする処理を記述したレンダラ
 */
public class Live2DRenderer implements GLSurfaceView.Renderer,Live2DLayer {
    private Live2DSceneManager  sceneManager ;
    private GameSettings settings;

    private int textureId;
    private String backgroundName;
    private GL10 gl;
    private float[] offset = new float[3];                  // 平滑化した傾き
    /**
     * Source and destination rectangles for drawImage; setBackgroundRect fills both with the same
     * values, the unit square by default.
     */
    private LDRectF bgRect = new LDRectF(0,0,1,1);
    private LDRectF bgRectCopy = new LDRectF(0,0,1,1);
    private KogArchive assetLoader=KogArchive.getInstance();
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Virtual view size in projection units: the width is fixed at 900 and the height follows the
     * surface aspect. Both stay 0 until onSurfaceChanged runs, which keeps onDrawFrame from
     * drawing.
     */
    private float viewWidth;
    private float viewHeight;

	/**
	 * The projection is rebuilt when this counter is a multiple of 60. That happens on the first
	 * frame after onSurfaceChanged resets it, and every 60 frames after that.
	 */
	private int frameCount;

    private TouchGLView view;

    public Live2DRenderer(TouchGLView tview){
        sceneManager= Live2DSceneManager.getInstance();
        settings = GameSettings.getInstance();
        view = tview;
        setBackgroundRect(null, 0, 0, 1, 1, 0, 0, 1, 1);
    }

    private int loadTexture(GL10 gl,Context context, String path,boolean isNPOT) throws IOException {
        // The whole asset is read into memory and decoded from a byte stream; an IOException
        // propagates to updateBackground.
        InputStream stream=new ByteArrayInputStream(assetLoader.loadCommonAsset(path));
        return UtOpenGL.loadTexture(gl, stream, isNPOT) ;
    }

    private void drawScene(GL10 gl){

        // Runs first, so a background change takes effect in this same frame.
        updateBackground();

        gl.glEnable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // A source factor of 1 (GL_ONE) with one-minus-source-alpha gives premultiplied-alpha
        // blending.
        gl.glBlendFunc(1, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glColor4f(1,1,1,1);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // Must run exactly once per frame, before either draw, because it advances the smoothing
        // by the time elapsed since its previous call.
        updateTilt();

        // With width 900, limit is 90; a smoothed X tilt of 0.5 shifts the background by 90 * -1.7
        // * 0.5 = -76.5 units. During an event the background does not move.
        float limit =viewWidth / 10f;
        // 背景の描画
        gl.glPushMatrix();
        if(!sceneManager.inEvent) {
            float[] parallax={-1.7f,0.0f,0.0f};
            gl.glTranslatef(limit * parallax[0] * offset[0], 0, 0);
        }
        gl.glTranslatef(-300, 0f, 0);
        gl.glScalef(1800f, 1800f, 1f);
        // 背景の拡縮補正
        final float scaleX = (float)sceneManager.getScreenWidth() / sceneManager.getScreenHeight();
        gl.glScalef(scaleX, 1, 1f);
        float hoseiOffsetX = 0.48f;
        gl.glTranslatef(hoseiOffsetX, 0, 0);
        UtOpenGL.drawImage(gl, textureId,
                bgRectCopy.a, bgRectCopy.b, bgRectCopy.c, bgRectCopy.d,
                bgRect.a, bgRect.b, bgRect.c, bgRect.d);
        gl.glPopMatrix();




        gl.glPushMatrix();

        float[] camera=new float[3];
        // camera holds an x translation, a y translation and a uniform scale, applied in that
        // order before the resolution-dependent offset.
        sceneManager.getCameraParams(camera);
        gl.glTranslatef(camera[0],camera[1],  0);
        gl.glScalef(camera[2],camera[2],  1f);

        final float scaleX2 = (float)sceneManager.getScreenWidth() / sceneManager.getScreenHeight() ;
        // 解像度毎に描画位置を調整
        final float offsetX;
        // The model's horizontal offset depends on resolution: 340 units when height is 1.5 times
        // width, 380 for exactly 480x800, and 400 otherwise.
        if(sceneManager.getScreenHeight()/sceneManager.getScreenWidth() == 1.5f ) {
            offsetX = 340;
            gl.glTranslatef(offsetX, 0, 0);
        } else {
            // WVGA
            if(sceneManager.getScreenWidth() == 480 && sceneManager.getScreenHeight() == 800) {
                offsetX = 180 + 200;
                gl.glTranslatef(offsetX, 0, 0);
            } else {
                offsetX = 400;
                gl.glTranslatef(offsetX, 0, 0);
            }
        }


        // Dynamic Scaling
        gl.glScalef(scaleX2, 1, 1f);
        // Live2Dモデルを実際に描画する
        try {
            CharacterRenderer d = sceneManager.getModel(gl);
            // Draws only when the model is loaded, not reloading, and has a motion controller. Any exception
            // skips the model for this frame.
            if (d != null && !sceneManager.isModelLoading() && d.isLoaded() ) {
                // The model receives the smoothed tilt as its pointer position on every frame in
                // which it is drawn.
                d.setPointerPosition(offset);
                if (d.getMotionController() != null) {
                    d.drawWithScroll(gl);
                    // modelDrawn latches true after the first successful draw, while flagY is set
                    // again on every drawn frame.
                    if(!sceneManager.modelDrawn) {
                        sceneManager.modelDrawn = true;
                    }
                    sceneManager.flagY=true;
                }
            }
        }catch(Exception e){

        }
        gl.glPopMatrix();
    }


    /**
     * The same values go into both rectangles, so the source region equals the destination. A null
     * name falls back to a default file name, which onSurfaceChanged later replaces with "".
     */
    private boolean setBackgroundRect(String t, float rx, float ry, float rw, float rh,
                                     float vx, float vy, float vw, float vh) {
        bgRect.a = rx;
        bgRect.b = ry;
        bgRect.c = rw;
        bgRect.d = rh;
        
        bgRectCopy.a = rx;
        bgRectCopy.b = ry;
        bgRectCopy.c = rw;
        bgRectCopy.d = rh;

        backgroundName = t == null ? "hat_bg.png":t;
        return true;
    }

    private float abs(float value){
        return value>0?value:-value;
    }
    private IdleMotionController getAnimation(){
        if(sceneManager==null) return null;
        return sceneManager.getMotionController();
    }
    /**
     * These are static, so tilt, shake and frame-time state are shared by every renderer instance
     * and outlive any one of them.
     */
    private  static  float shakeLevel=0.0f;
    private static long lastFrameTime = -1;
    /**
     * The largest change smoothTilt may make per frame on each axis.
     */
    private final float maxTiltStep=0.02f;

    private void updateTilt() {
        // 微小時間ごとに近づく
        float tx = tiltX - smoothTiltX;
		float ty = tiltY - smoothTiltY;
		float tz = tiltZ - smoothTiltZ;
		// Clamping the step means a jump of 1.0 in a reading takes 50 frames to reach smoothTilt.
		if(tx > maxTiltStep) tx = maxTiltStep;
		if(tx < -maxTiltStep) tx = -maxTiltStep;
		if(ty > maxTiltStep) ty = maxTiltStep;
		if(ty < -maxTiltStep) ty = -maxTiltStep;
		if(tz > maxTiltStep) tz = maxTiltStep;
		if(tz < -maxTiltStep) tz = -maxTiltStep;
		smoothTiltX += tx;
		smoothTiltY += ty;
		smoothTiltZ += tz;

		// 経過時間に応じた割合で平滑化する
        final long render_now = UtSystem.getTimeMSec();
        final long elapsedT = render_now - lastFrameTime;
        lastFrameTime = render_now;
        float v = 0.2f;
        // The blend weight scales with frame time relative to 60 fps. At 16 ms, v = 0.2 * 16 * 60
        // / 1000 = 0.192; at 50 ms it would be 0.6 and is capped at 0.5.
        v = v * elapsedT * 60f / 1000f;
        if(v > 0.5f) v = 0.5f;

        offset[0] = smoothTiltX * v + offset[0] * (1.0f - v);
        offset[1] = smoothTiltY * v + offset[1] * (1.0f - v);
        offset[2] = smoothTiltZ * v + offset[2] * (1.0f - v);
    }
    /**
     * Targets that each move at most maxTiltStep per frame toward tiltX/Y/Z.
     */
    private static float smoothTiltX=0,smoothTiltY=0,smoothTiltZ=0;   // 平滑化したtilt値
	/**
	 * The old texture is deleted before the new one loads. A failed load leaves no texture and
	 * is tried again on the next frame.
	 */
	private void updateBackground() {
		// The names are compared by reference with !=. This works because backgroundName() returns
		// string literals, so an unchanged scene yields the identical object, and the "" set by
		// onSurfaceChanged differs from every file name.
		if(sceneManager==null) return;
		final String name = backgroundName();
		// 背景が変わった場合のみ更新
		if ( backgroundName != name) {
			// 背景データを更新する為に一旦テクスチャを削除する
			if((textureId > 0)){
				int[] textures = new int[1];
				textures[0] = textureId;
				gl.glDeleteTextures(1, textures, 0);
			}
			try {
				textureId = loadTexture(gl,view.getContext(),name,  false);
			} catch (IOException e) {
				textureId = 0;
				return;
			}
			backgroundName = name;
		}
	}

    /**
     * Converts a surface y in pixels to projection units: y / surfaceHeight * viewHeight + top.
     * Example: on a surface 1920 tall, viewHeight is 1600, so pointing 960 gives 800. projection
     * is only filled once the first frame has been drawn.
     */
    public float toViewY(float pointing) {
        return (pointing / surfaceHeight) * (projection.d)+projection.b;
    }
    /**
     * Maps the scene setting to a background file. Scene 3 uses the first of its two files for
     * hours 6 through 18 inclusive. Unlisted scenes give "", which is the same literal
     * onSurfaceChanged stores, so no load is attempted for them.
     */
    public String backgroundName() {
        int hour = AppUtil.getHourOfDay();
        switch(settings.scene){
            case 0 : return "tiger_trial_bg.png";

            case 1: return "tiger_trial_bg.png";
            case 5: return "bunny_apo_bg.png";
            case 2: return "tiger_tra_bg.png";
            case 6: return "bunny_tra_bg.png";
            case 3: return  hour >= 6 && hour <= 18  ? "tiger_roo_noon_bg.png" : "tiger_roo_night_bg.png";
            case 7: return "bunny_roo_bg.png";
            case 4: return "tiger_bar_bg.png";
            case 8: return "bunny_tow_bg.png";
            case 17: return "keith_par_bg.png";
            case 18: return "keith_tra_bg.png";
            case 11: return "tiger_ori_bg.png";
            case 12: return "tiger_por_bg.png";
            case 13: return "bunny_str_bg.png";
            case 14: return "bunny_ska_bg.png";
            case 15: return "ivan_aca_bg.png";
            case 16: return "ivan_tra_bg.png";
            default: return "";
        }
    }

    // センサーからの値
	private static float tiltX=0;
	private static float tiltY=0;
	private static float tiltZ=0;
	private static float prevTiltX=0;
	private static float prevTiltY=0;
	private static float prevTiltZ=0;

	
	/**
	 * Stores the raw target and updates shakeLevel, a moving average (0.7 old, 0.3 new) of the
	 * summed per-axis change since the previous reading. Starting from 0, one reading with a total
	 * change of 5 gives exactly 1.5 and does not trigger, but a second such reading gives 0.7 *
	 * 1.5 + 1.5 = 2.55 and does. A trigger runs the controller's checkIdle and resets the level.
	 */
	public void setTilt(float x, float y, float z){
    	tiltX = x;
    	tiltY = y;
    	tiltZ = z;
        shakeLevel = 0.7f*shakeLevel+0.3f*( abs(tiltX-prevTiltX)+abs(tiltY-prevTiltY)+abs(tiltZ-prevTiltZ));
    	prevTiltX=tiltX;
    	prevTiltY=tiltY;
    	prevTiltZ=tiltZ;
        if(shakeLevel>1.5f){
            final IdleMotionController anim=getAnimation();
            if(anim!=null) anim.checkIdle();
            shakeLevel=0f;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Nothing is drawn until onSurfaceChanged has set the view size.
        if ((viewWidth <= 0.0f) ||(viewHeight <= 0.0f)) {
            return;
        }

        // ビューポート設定を毎フレーム更新する
        int width = (int)(sceneManager.getScreenHeight() * view.scale);
        int height = (int)(sceneManager.getScreenHeight() * view.scale);
    	gl.glViewport(((int)sceneManager.getScreenWidth() - width)/2 + (int)view.offset.x, ((int)sceneManager.getScreenHeight() - height)/2 - (int)view.offset.y, width, height);
    	
        if(frameCount++ % 60 == 0) {
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            
            // Mirrors the ortho bounds so toViewY can convert touch positions.
            projection.a = (int)(190.0 + 0);
            projection.b = 0;
            projection.c = (int)(0 + viewWidth);
            projection.d = (int)(0 + viewHeight);
            // bottom = viewHeight and top = 0, so projection y grows downward like touch
            // coordinates; x starts at 190.
            gl.glOrthof(190.0f, 190.0f + viewWidth, 0.0f + viewHeight, 0.0f, 0.5f, -0.5f);
            
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            
            gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }

        // The clear colour is only set when the projection is rebuilt, and it stays in GL state
        // between frames.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        drawScene(gl);
    }

    private LDRect projection=new LDRect();

    @Override
    public void onSurfaceChanged(GL10 gl, int Width, int Height) {
        surfaceWidth = Width;
        surfaceHeight = Height;
        viewWidth=900;
        // Example: a 1080x1920 surface gives viewHeight 900 * 1920 / 1080 = 1600.
        viewHeight=viewWidth*surfaceHeight/surfaceWidth;
        System.out.printf("onSurfaceChanged( %d , %d ) \t\t@@LAppRenderer\n", surfaceWidth, surfaceHeight);

        if (frameCount != 0) {
            // Resetting the counter makes the next frame rebuild the projection for the new size.
            frameCount = 0; // レンダリングシーケンスの初期化
        }
        // Changing the name makes updateBackground see a difference and load the texture on the
        // next frame.
        backgroundName ="";

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        System.out.printf("onSurfaceCreated() \t\t\t\t\t@@LAppRenderer\n");
        // Kept for updateBackground, which deletes and loads textures through it during drawScene.
        this.gl = gl;
    }
}
