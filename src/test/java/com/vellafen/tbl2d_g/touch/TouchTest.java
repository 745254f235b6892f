/*
 * Feeds hand-built touch and sensor events to the TouchGLView that Live2DSceneManager hands out.
 * The reactions are checked through the motion controller's pending motion, scene.visible and the
 * voiceBytes counter. tap, twoFingers and the sensor loop send down, move and up events in the
 * order a finger or device would produce them. Each test first waits for a settled scene, so a
 * reaction already under way is not mistaken for the one the event causes.
 */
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
        // Both events share one downTime and the up comes 50 ms later, which the view receives as
        // a short tap.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tapOnTheCharacterPlaysAVoiceAndAMotion() throws Exception {
        Main_Activity main = AppHost.startToMain();
        Live2DSceneManager scene = Live2DSceneManager.getInstance();
        // The scene must stop being active, for up to 10000, before the tap counts as one on an
        // idle character.
        assertTrue(AppHost.runUntil(main, () -> !scene.active, 10000));
        TouchGLView view = scene.getTouchView(main, null);

        long before = AppHost.voiceBytes;
        // loadState is reset to 0 so that reading 1 afterwards shows this tap's motion was
        // reported as started.
        scene.loadState = 0;
        // Horizontal centre, three quarters of the way down: a point the test treats as on the
        // character.
        tap(view, scene.getScreenWidth() / 2, scene.getScreenHeight() * 3 / 4);
        // the motion is started at once, and the voice hides the buttons until it has played
        assertTrue(scene.getMotionController().hasPendingMotion());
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
        // The point (2, 2) lies in the top-left corner, away from the character; after 1000 of
        // running, no motion and no voice may follow.
        tap(scene.getTouchView(main, null), 2, 2);
        AppHost.run(main, 1000);
        assertFalse(scene.getMotionController().hasPendingMotion());
        assertEquals(before, AppHost.voiceBytes);
    }

    private static Live2DSceneManager idleScene() throws Exception {
        return AppHost.waitForGreeting(AppHost.startToMain());
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, placed symmetrically about x = 240 and spread
     * apart by spread. For example, a spread of 80 puts the fingers at 200 and 280, matching the
     * first finger's down at 200.
     */
    private static MotionEvent twoFingers(long down, long time, int action, float spread, float y) {
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = 240 - spread / 2;
        at[1].x = 240 + spread / 2;
        at[0].y = at[1].y = y;
        return MotionEvent.obtain(down, time, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aFlickOnTheHeadPlaysTheSlideVoice() throws Exception {
        Live2DSceneManager scene = idleScene();
        TouchGLView view = view(scene);
        long before = AppHost.voiceBytes;
        long now = SystemClock.uptimeMillis();
        // 100 above the middle of the screen, on the head; the finger moves 60 and then 120 to the
        // right within 20 ms, which makes a fast flick.
        float x = scene.getScreenWidth() / 2, y = scene.getScreenHeight() / 2 - 100;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + 120, y, 0));
        assertTrue(scene.getMotionController().hasPendingMotion());
        assertTrue(AppHost.runUntil((android.app.Activity) view.getContext(), () -> AppHost.voiceBytes > before && scene.visible, 10000));
    }

    @Test
    public void spreadingTwoFingersZoomsInAndPlaysThePinchVoice() throws Exception {
        Live2DSceneManager scene = AppHost.boughtSituationScene();
        TouchGLView view = view(scene);
        long before = AppHost.voiceBytes;
        long now = SystemClock.uptimeMillis();
        float y = scene.getScreenHeight() / 2;
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, y, 0));
        // POINTER_DOWN with index 1 shifted in marks the second finger landing at a spread of 80.
        view.onTouchEvent(twoFingers(now, now + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, y));
        // the spread grows with each move; past ten times the first one, the voice plays
        for (int move = 1; move <= 6; move++) {
            view.onTouchEvent(twoFingers(now, now + 10 + 10 * move, MotionEvent.ACTION_MOVE, 120, y));
        }
        // The scale follows spread over start spread: 120 / 80 = 1.5.
        assertEquals(1.5f, view.scale, 0.01f);
        assertTrue(scene.getMotionController().hasPendingMotion());
        assertTrue(AppHost.runUntil((android.app.Activity) view.getContext(), () -> AppHost.voiceBytes > before && scene.visible, 10000));

        // fingers lifted and spread again: the new pinch zooms on from the scale the first left
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        view.onTouchEvent(twoFingers(now, now + 100, pointerUp, 120, y));
        view.onTouchEvent(MotionEvent.obtain(now, now + 110, MotionEvent.ACTION_UP, 200, y, 0));
        long again = now + 200;
        view.onTouchEvent(MotionEvent.obtain(again, again, MotionEvent.ACTION_DOWN, 200, y, 0));
        view.onTouchEvent(twoFingers(again, again + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 80, y));
        view.onTouchEvent(twoFingers(again, again + 20, MotionEvent.ACTION_MOVE, 150, y));
        // 2.0 is above the 1.5 the first pinch left, so the second pinch did not restart from a
        // scale of 1.
        assertEquals(2.0f, view.scale, 0.01f);
    }

    @Test
    public void shakingTheDevicePlaysTheShakeVoice() throws Exception {
        Live2DSceneManager scene = AppHost.boughtSituationScene();
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) view(scene).getContext()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = sensors.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
        long before = AppHost.voiceBytes;
        // With gravity at 9.8 on z, x swings 0, 60, 0: a sharp jolt and back, sent with accuracy 3
        // to every registered listener.
        for (float x : new float[] { 0, 60, 0 }) {
            org.robolectric.Shadows.shadowOf(sensors).sendSensorEventToListeners(
                    new android.hardware.SensorEvent(accelerometer, 3, SystemClock.elapsedRealtimeNanos(), new float[] { x, 0, 9.8f }));
        }
        assertTrue(scene.getMotionController().hasPendingMotion());
        assertTrue(AppHost.runUntil((android.app.Activity) view(scene).getContext(), () -> AppHost.voiceBytes > before, 10000));
    }

    /**
     * Asks for the touch view of the activity that holds the scene.
     */
    private static TouchGLView view(Live2DSceneManager scene) {
        return scene.getTouchView(scene.activity, null);
    }
}
