/*
 * Covers the main screen: its three views, the greeting and later idle chatter, the back-key exit
 * dialog, and the volume keys. Each test starts the app through AppHost.startToMain. find() walks
 * the decor view tree to count views of a given type.
 */
package com.vellafen.tbl2d_g.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.touch.TouchGLView;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Depth-first: the view itself, then each child in order; one list is passed down and
     * returned, so every level adds to it.
     */
    private static <T> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    @Test
    public void mainScreenShowsTheCharacterStatusRowAndMenuGreetsAndChatsWhenIdle() throws Exception {
        // on the full hour the clock's signal takes the idle chatter's place: keep clear of it
        while (com.vellafen.tbl2d_g.util.AppUtil.getMinute() >= 58 || com.vellafen.tbl2d_g.util.AppUtil.getMinute() == 0) {
            Thread.sleep(1000);
        }
        Main_Activity main = AppHost.startToMain();
        View root = main.getWindow().getDecorView();
        // Exactly one each of the GL character view, the battery view and the menu.
        assertEquals(1, find(root, TouchGLView.class, new ArrayList<>()).size());
        assertEquals(1, find(root, BatteryView.class, new ArrayList<>()).size());
        assertEquals(1, find(root, MainMenuView.class, new ArrayList<>()).size());

        Live2DSceneManager scene = AppHost.waitForGreeting(main);
        // the character view has drawn the loaded model, and the greeting has been spoken
        assertTrue(scene.getModel(AppHost.GL).isLoaded());
        assertTrue(scene.modelDrawn);
        assertTrue(AppHost.voiceBytes > 0);
        assertTrue(scene.visible);

        // No voice may start in the 25 s after the greeting, and one must start within 8 s after
        // that, so between 25 and 33 s, around the 30 s idle point.
        long greeting = AppHost.voiceBytes;
        AppHost.run(main, 25000);
        assertEquals(greeting, AppHost.voiceBytes);
        assertTrue("idle chatter after 30 s", AppHost.runUntil(main, () -> AppHost.voiceBytes > greeting, 8000));
    }

    @Test
    public void backAsksAndExitEndsTheApp() throws Exception {
        Main_Activity main = AppHost.startToMain();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        // dialogShowing is true while the exit dialog is up; the negative button clears it and
        // leaves the activity running.
        assertTrue(main.dialogShowing);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.run(main, 50);
        assertFalse(main.dialogShowing);
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(main, 50);
        assertTrue(main.isFinishing());
        // Exit also sets the scene's exitRequested. The start activity, restarted after the main
        // screen finishes, must then finish too, so the app doesn't return to its first screen.
        assertTrue(main.sceneManager.exitRequested);
        AppHost.start.pause().stop().restart();
        assertTrue(AppHost.start.get().isFinishing());
    }

    @Test
    public void volumeKeysStepTheMusicVolumeOnTheScreenAndInItsDialogs() throws Exception {
        Main_Activity main = AppHost.startToMain();
        android.media.AudioManager audio = (android.media.AudioManager) main.getSystemService(android.content.Context.AUDIO_SERVICE);
        int start = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Two steps up and one down leave one step above the start; this relies on the start
        // volume having room for two steps up.
        assertEquals(start + 1, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The key goes to the exit dialog itself and must still step the music volume while the
        // dialog has focus.
        AppHost.dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(start + 2, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }
}
