/*
 * Runs one event sequence in a bought situation. advanceStage starts event "a", its first line is
 * voiced, and a two-item choice dialog appears. Choosing the first item collects picture 0 and
 * shows a GET banner before the scene leaves the event. Each step is reached through
 * AppHost.runUntil because it follows the voice and the dialog asynchronously.
 */
package com.vellafen.tbl2d_g.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.util.GameSettings;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventSequenceTest {
    @Test
    public void aVoicedSequenceWithAChoiceUnlocksAPictureAndShowsGet() throws Exception {
        // events start in a bought situation only; its pack holds the lines
        Live2DSceneManager scene = AppHost.boughtSituationScene();
        Main_Activity main = (Main_Activity) scene.activity;
        // a line that is not found would replay the clip before: let that be silence
        Object player = AppHost.field(scene.voicePlayer, "soundPlayer");
        // Reflection reaches the private pcmData field; an empty array makes any replay add
        // nothing to voiceBytes, so only a line that was found can raise it.
        java.lang.reflect.Field clip = player.getClass().getDeclaredField("pcmData");
        clip.setAccessible(true);
        clip.set(player, new byte[0]);
        long before = AppHost.voiceBytes;
        // advanceStage enters the event at its first key, "a".
        scene.advanceStage();
        assertTrue(scene.inEvent);
        assertEquals("a", scene.currentKey);

        assertTrue(AppHost.runUntil(main, () -> AppHost.dialog() != null, 10000));
        assertTrue("the first line was spoken", AppHost.voiceBytes > before);
        AlertDialog choice = (AlertDialog) AppHost.dialog();
        assertEquals(2, choice.getListView().getCount());
        assertEquals("はい", choice.getListView().getItemAtPosition(0));
        // Choosing item 0, the first answer, is the path that unlocks picture 0.
        choice.getListView().performItemClick(null, 0, 0);

        assertTrue(AppHost.runUntil(main, () -> GameSettings.getInstance().isCollected(0), 10000));
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        // The banner text is matched by its start, because more text may follow it.
        assertTrue(String.valueOf(texts), texts.stream().anyMatch(text -> text.startsWith("イベントイラストGET!!")));
        // The event can take up to 20000 to end; the scene must leave it and be visible again.
        assertTrue(AppHost.runUntil(main, () -> !scene.inEvent && scene.visible, 20000));
        assertFalse(scene.inEvent);
    }
}
