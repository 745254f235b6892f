/*
 * A GL surface view that owns the Live2DRenderer and turns raw touches into three streams. Touch
 * begin, move and end go to the scene's current motion controller; pinch zoom and pan are held in
 * scale and offset; gestures pass through a GestureDetector to GestureHandler. GestureHandler and
 * the renderer read scale, offset, touchX/touchY and prevX/prevY directly, so these fields carry
 * one meaning across all three classes. While the scene manager reports active, touches are
 * ignored entirely.
 */
package com.vellafen.tbl2d_g.touch;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.vellafen.tbl2d_g.motion.IdleMotionController;
import com.vellafen.tbl2d_g.ui.Live2DLayer;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.GameSettings;

import jp.live2d.type.LDPointF;

public class TouchGLView extends GLSurfaceView implements Live2DLayer {
	
	/**
	 * タッチ処理に関する情報
	 */

	private float pointer0X;
	/**
	 * Last matched positions of the two tracked fingers, used by onPointerMove to pick which
	 * pointers of a new event continue the pair.
	 */
	private float pointer0Y;
	private float pointer1X;
	private float pointer1Y;
	
	float touchX;
	float touchY;
	/**
	 * Set only at ACTION_DOWN and not on moves, so GestureHandler judges flings by where they
	 * started.
	 */
	float prevX;
    float prevY; 
    /*
     * タッチ状態 (0:なし 1:タッチ開始 2:移動 3:ピンチ)
     */
    int touchMode = 0;
	GameSettings settings = GameSettings.getInstance();
    Live2DSceneManager sceneManager;
    private Live2DRenderer renderer;
    
    private GestureDetector gestureDetector;

    
    // for pinch
    private PointF midPoint = new PointF();
    /**
     * Zoom factor that the pinch code keeps between 1 and 2. The renderer reads it for the
     * viewport size and GestureHandler for its hit boxes.
     */
    public float scale = 1.0f;
    private float lastScale = 1.0f;
    /**
     * Pan in screen pixels, held by clampOffset within ±(scale - 1) / 2 of the screen size.
     */
    public PointF offset = new PointF();
    private PointF lastMidPoint = new PointF();
    /**
     * Finger distance at ACTION_POINTER_DOWN, used as the divisor for spreadRate.
     */
    private float startSpread = 0.0f;
    /**
     * Spread ratio accumulated across the moves of one pinch, from 1 at its start; it is stored
     * only while it stays strictly between 0.1 and 20.
     */
    private float lastSpread = 1.0f;
    
    final private GestureDetector.SimpleOnGestureListener gestureListener = new GestureHandler(this);
    
    public TouchGLView(Context context) {
        super(context);
        setFocusable(true);
        sceneManager= Live2DSceneManager.getInstance();

        // The renderer reads this view's zoom, pan and context, and is registered before any GL
        // callback can run.
        renderer = new Live2DRenderer(this);
        setRenderer(renderer);
        
        // GestureDetectorの登録
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }
    

    /**
     * Uses pointers 0 and 1 only, so the event must carry at least two pointers.
     */
    private void setMidpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    final boolean isInside(int tapX, int tapY, int left, int top, int right, int bottom) {
        if (left <= tapX && right >= tapX && top <= tapY && bottom >= tapY) { return true; }
        return false;
    }
    // 視点をずらし過ぎないようにする
    private void clampOffset() {
        // Keeps the zoomed content covering the screen. At scale 1 the allowed range is 0 and the
        // offset snaps to 0; at scale 2 on a 1080-wide screen, x may go to ±540.
        if (offset.x < -1.0f * sceneManager.getScreenWidth() * (scale - 1.0f) * 0.5f) {
            offset.x = -1.0f * sceneManager.getScreenWidth() * (scale - 1.0f) * 0.5f;
        }
        else if (offset.x > 1.0f * sceneManager.getScreenWidth() * (scale - 1.0f) * 0.5f) {
            offset.x = 1.0f * sceneManager.getScreenWidth() * (scale - 1.0f) * 0.5f;
        }
        
        if (offset.y < -1.0f * sceneManager.getScreenHeight() * (scale - 1.0f) * 0.5f) {
            offset.y = -1.0f * sceneManager.getScreenHeight() * (scale - 1.0f) * 0.5f;
        }
        else if (offset.y > 1.0f * sceneManager.getScreenHeight() * (scale - 1.0f) * 0.5f) {
            offset.y = 1.0f * sceneManager.getScreenHeight() * (scale - 1.0f) * 0.5f;
        }
    }
    
    /**
     * Straight-line distance between pointers 0 and 1.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

	public void resume() {
        onResume();
    }
   
    void onPointerDown(MotionEvent event) {
		int pointerNum = event.getPointerCount();

		if (pointerNum == 1) {
			// single-finger touch
			touchX = event.getX();
			touchY = event.getY();
		}
		else if (pointerNum >= 2) {
			// multi-finger touch
			pointer0X = event.getX(0);
			pointer0Y = event.getY(0);
			pointer1X = event.getX(1);
			pointer1Y = event.getY(1);
			
			float midX = (pointer0X + pointer1X) *0.5f;
			float midY = (pointer0Y + pointer1Y) *0.5f;
			
			touchX = midX;
			touchY = midY;
		}

        prevX = touchX;
        prevY = touchY;

		IdleMotionController myAnimation = getMyAnimation();
		if (myAnimation != null) {
            // The controller receives x in screen pixels, but y converted by the renderer into
            // projection units.
            float viewY=renderer.toViewY(touchY);
			myAnimation.onTouchBegin(touchX, viewY, pointerNum);
		}
	}

    public void pause() {
        onPause();
    }
	
	void onPointerMove(MotionEvent event) {
		int pointerNum = event.getPointerCount();
				
		if (pointerNum == 1) {
			// シングルタッチモード時
			LDPointF t = new LDPointF(event.getX(), event.getY());
			touchX = t.a;
			touchY = t.b;
		}
		else
		if (pointerNum >= 2) {
			// マルチタッチモード時
			
			// タッチ点を検索する
			int best0 = 0;
			int best1 = 0;
			// Tries every ordered pair (i, j) of distinct pointers and keeps the pair whose summed
			// squared distances to the stored pointer 0 and pointer 1 are smallest. This keeps the
			// pair's identity when pointer indices shift. Example: both fingers moving 10 px along
			// one axis give norm 200.
			int bestNorm = 999999999;
			
			// 前回のタッチ位置に近い組み合わせを検索する
			for (int i = 0; i < pointerNum; i++) {
				LDPointF tp1 = new LDPointF(event.getX(i), event.getY(i));
				
				for (int j = 0; j < pointerNum; j++) {
					if (i == j) { continue; }
					
					LDPointF tp2 = new LDPointF(event.getX(j), event.getY(j));
					
					int norm = (int)(
							((pointer0X-tp1.a)*(pointer0X-tp1.a) + (pointer0Y-tp1.b)*(pointer0Y-tp1.b)) +
						    ((pointer1X-tp2.a)*(pointer1X-tp2.a) + (pointer1Y-tp2.b)*(pointer1Y-tp2.b))); 
				
					if (norm < bestNorm) {
						bestNorm = norm;
						best0 = i;
						best1 = j;
					}
				}
			}

			// 遠すぎるようなら、無視する
			if (bestNorm > 70.0f * 140.0f && pointerNum > 2) {
				return;
			}
			
			LDPointF tp0 = new LDPointF(event.getX(best0), event.getY(best0));
			LDPointF tp1 = new LDPointF(event.getX(best1), event.getY(best1));
			
			// The pair's midpoint becomes touchX/touchY, which the pinch code then uses for
			// panning.
			touchX = (tp0.a + tp1.a) *0.5f;
			touchY = (tp0.b + tp1.b) *0.5f;
			
			pointer0X = tp0.a; // 対応にあるポインタを保存
			pointer0Y = tp0.b;
			pointer1X = tp1.a;
			pointer1Y = tp1.b;
		}
		
		IdleMotionController myAnimation = getMyAnimation();
		if (myAnimation != null) {
            float viewY=renderer.toViewY(touchY);
			myAnimation.onTouchMove(touchX, viewY, pointerNum);
		}
	}
	
	/**
	 * Called only for ACTION_UP, so the controller is not told when one of several fingers lifts.
	 */
	void onPointerUp(MotionEvent event) {
		IdleMotionController myAnimation = getMyAnimation();
		
		if (myAnimation != null) {
			myAnimation.onTouchEnd();
		}
	}
    
    IdleMotionController getMyAnimation() {
        if(sceneManager==null)  return null;
        return  sceneManager.getMotionController();
    }

    public Live2DRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
	public boolean onTouchEvent(MotionEvent e) {
		// Stays true only for ACTION_DOWN and the active case, and is ORed with the detector's
		// result at the end.
		boolean r = true;
        // While sceneManager.active is set, every touch is consumed and the gesture detector never sees
        // it.
        if(sceneManager.active) return r;
		
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            onPointerDown(e); // タッチ開始
            touchMode = 1;
            break;
        // Lifting one finger of several resets the mode, which also ends a pinch; later moves of
        // the remaining finger enter mode 2.
        case MotionEvent.ACTION_POINTER_UP: // 指が上げられた
            touchMode = 0;
            r = false;
            break;
        case MotionEvent.ACTION_MOVE: // スワイプ
            if (touchMode != 3) {
                touchMode = 2;
            }
            // Runs before the pinch switch below, which uses the touchX/touchY updated here.
            onPointerMove(e);
            r = false;
            break;
        case MotionEvent.ACTION_UP: // 最後の指が上げられた
            touchMode = 0;
            onPointerUp(e);
            r = false;
            break;
        default:
            r = false;
        }

        // ピンチイン/ピンチアウト
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
            // If the two fingers are 10 px apart or less, no pinch starts and the mode is left
            // unchanged.
            startSpread = spacing(e);
            if (startSpread > 10f) {
                setMidpoint(midPoint, e);
                lastScale = scale;
                lastSpread = 1.0f;
                // lastMidPoint now refers to the same object as midPoint, so updating one updates
                // the other.
                lastMidPoint = midPoint;
                touchMode = 3;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == 3) {
                float spacing = spacing(e);
                // spreadRate is measured from the pinch start, but lastSpread multiplies it in
                // again on every stored move. Two moves at rate 1.5 give spread 1.5, then 2.25.
                float spreadRate = spacing / startSpread;
                float spread = lastSpread * spreadRate;
                
				// The pan follows the midpoint's movement since the previous move. The offset is
				// clamped for the old scale here and again after the scale changes.
				float dx = touchX - lastMidPoint.x;
				float dy = touchY - lastMidPoint.y;
				
				lastMidPoint.x = touchX;
				lastMidPoint.y = touchY;
				
				offset.x = offset.x + dx;
				offset.y = offset.y + dy;
				
				clampOffset();
				
                if (0.1f < spread && spread < 20f) {
					lastSpread = spread;
					
                    // Scale is the scale at pinch start times the rate since the start, so it does
                    // not compound: lastScale 1 with the fingers twice as far apart gives 2, the
                    // upper limit.
                    scale = lastScale * spreadRate;
                    if (scale < 1.0f) { // １倍で下限
                        scale = 1.0f;
                    }
                    else if (scale > 2.0f) { // ２倍で上限
                    	scale = 2.0f;
                    }
                    
                    clampOffset();
                    
                    // The pinch-out voice plays when spreading while zooming in below 1.8x, and the pinch-in one when
                    // pinching in below 1.2x. Either can fire on every qualifying move.
                    if (spread > 10f && scale > lastScale && lastScale < 1.8f) {
                    	sceneManager.playPinOutVoice();
                    }
                    else if (spread < 10f && scale < lastScale && scale < 1.2f) {
                    	sceneManager.playPinInVoice();
                    }
                }
            }
            break;
        }
		
        // The non-short-circuit | makes the gesture detector see every event that passes the
        // active check, including those already handled above.
        return r | gestureDetector.onTouchEvent(e);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }


}
