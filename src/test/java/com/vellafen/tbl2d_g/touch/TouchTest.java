package com.vellafen.tbl2d_g.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    private static void tap(TouchGLView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnTheCharacterPlaysAVoiceAndAMotion() throws Exception {
        Main_Activity main = AppHost.startToMain();
        Live2DSceneManager scene = Live2DSceneManager.getInstance();
        assertTrue(AppHost.runUntil(main, () -> !scene.active, 10000));
        TouchGLView view = scene.getOverlayView(main, null);

        long before = AppHost.voiceBytes;
        scene.loadState = 0;
        tap(view, scene.getScreenWidth() / 2, scene.getScreenHeight() * 3 / 4);
        // the motion is started at once, and the voice hides the buttons until it has played
        assertTrue(scene.getLive2DModel().hasPendingMotion());
        assertFalse(scene.visible);
        assertTrue(AppHost.runUntil(main, () -> scene.visible, 10000));
        assertEquals("the motion was reported started", 1, scene.loadState);
        assertTrue(AppHost.voiceBytes > before);
    }

    @Test
    public void tapOutsideTheCharacterDoesNothing() throws Exception {
        Main_Activity main = AppHost.startToMain();
        Live2DSceneManager scene = Live2DSceneManager.getInstance();
        assertTrue(AppHost.runUntil(main, () -> !scene.active, 10000));
        long before = AppHost.voiceBytes;
        tap(scene.getOverlayView(main, null), 2, 2);
        AppHost.run(main, 1000);
        assertFalse(scene.getLive2DModel().hasPendingMotion());
        assertEquals(before, AppHost.voiceBytes);
    }
}
