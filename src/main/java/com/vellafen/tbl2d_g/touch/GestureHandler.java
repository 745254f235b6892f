/*
 * Turns gestures on the TouchGLView into character voice playback, using two screen boxes derived
 * from the view's current zoom scale and pan offset. A fling is judged by its starting point
 * (prevX/prevY), and a single tap by the latest touch position (touchX/touchY). Outside scene 0,
 * each hit instead has a 1-in-64 chance to advance the stage. Double taps and confirmed single
 * taps report handled only when a motion controller exists.
 */
package com.vellafen.tbl2d_g.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Random;

/**
 * ジェスチャを処理するハンドラ。
 */
class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    final TouchGLView touchView;

    GestureHandler(TouchGLView view) {
        this.touchView = view;
    }

    /**
     * モーションが登録されている場合はtrueを返す。
     */
    private boolean hasAnimation(int requiredPointerNum) {
        return touchView.getMyAnimation() != null;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // The non-short-circuit | makes the superclass handler run every time; the result is true
        // whenever a motion controller is registered.
        return hasAnimation(2) | super.onDoubleTap(e);
    }



	@Override
	public boolean onDown(MotionEvent e) {
		super.onDown(e);
		// Returning true from onDown lets GestureDetector go on to report flings and taps for this
		// touch sequence.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// During a pinch (touchMode 3), a fling never triggers a voice.
		if(touchView.touchMode==3) return super.onFling(e1, e2, velocityX, velocityY);


		 // Boxes are in screen pixels: their size scales with zoom, and their centre is the screen
		 // centre shifted by the pan offset. Example: on a 1080x1920 screen at scale 1 with no
		 // offset, sizeY = 1920 and the centre is (540, 960). The upper fling box then spans x
		 // 327..1500 and y 288..1056.
		 int  sizeX = (int)(touchView.sceneManager.getScreenWidth() * touchView.scale);
		 int  sizeY = (int)(touchView.sceneManager.getScreenHeight() * touchView.scale);
		 int  translateX = (int)touchView.sceneManager.getScreenWidth() / 2 + (int)touchView.offset.x;
		 int  translateY = (int)touchView.sceneManager.getScreenHeight() / 2 + (int)touchView.offset.y;

        //判定→動作
        if (touchView.isInside((int)touchView.prevX, (int)touchView.prevY,
				translateX - (sizeY/9) 		,
				translateY - (sizeY*7/20)	,
				translateX + (sizeY/2) 		,
				translateY + (sizeY/20) 	)) {
            if (touchView.settings.scene != 0) {
                // A new Random is created for each gesture; nextInt(64) == 1 is a 1-in-64 draw.
                if (new Random().nextInt(64) == 1) {
                    touchView.sceneManager.advanceStage();
                } else {
					touchView.sceneManager.playSlideVoice();
                }
            } else {
                touchView.sceneManager.playSlideVoice();
            }
        } else if (touchView.isInside((int)touchView.prevX, (int)touchView.prevY,
				translateX - (sizeX/3) 	,
				translateY + (sizeY/20) ,
				translateX + (sizeX/3) 	,
				translateY +(sizeY/2)	)) {
            if (touchView.settings.scene != 0) {
                if (new Random().nextInt(64) == 1) {
                    touchView.sceneManager.advanceStage();
                } else {
					touchView.sceneManager.replaySlideVoice();
                }
            } else {
                touchView.sceneManager.replaySlideVoice();
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Same result rule as onDoubleTap: true whenever a motion controller exists.
		return hasAnimation(1) | super.onSingleTapUp(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		 // Tap boxes use the same geometry as fling boxes, except that the upper box is symmetric,
		 // ±sizeY/9 around the centre, instead of reaching sizeY/2 to the right.
		 int sizeX = (int)(touchView.sceneManager.getScreenWidth() * touchView.scale);
		 int sizeY = (int)(touchView.sceneManager.getScreenHeight() * touchView.scale);
		 int translateX = (int)touchView.sceneManager.getScreenWidth() / 2 + (int)touchView.offset.x;
		 int translateY =(int)touchView.sceneManager.getScreenHeight() / 2+(int)touchView.offset.y;

        
        if (touchView.isInside((int)touchView.touchX, (int)touchView.touchY,
				translateX - (sizeY/9) ,
				translateY - (sizeY*7/20),
				translateX + (sizeY/9) ,
				translateY + (sizeY/20) ) ) {

            // Both boxes play the touch voice, except that outside mode 0 a 1-in-64 draw advances the
            // stage.
            if (touchView.settings.scene != 0) {
                if (new Random().nextInt(64) == 1) {
                    touchView.sceneManager.advanceStage();
            } else {
                touchView.sceneManager.playTouchVoice();
            }
        } else {
            touchView.sceneManager.playTouchVoice();
        }

        } else if (touchView.isInside((int)touchView.touchX, (int)touchView.touchY,
				translateX - (sizeX/3)	,
				translateY + (sizeY/20)	,
				translateX + (sizeX/3) 	,
				translateY + (sizeY/2) ) ) {
            if (touchView.settings.scene != 0) {
                if (new Random().nextInt(64) == 1) {
                    touchView.sceneManager.advanceStage();
                } else {
                    touchView.sceneManager.playTouchVoice();
                }
        } else {
            touchView.sceneManager.playTouchVoice();
        }

        }
        // The superclass result is returned whether or not a box was hit.
        return super.onSingleTapUp(e);
    }
}
