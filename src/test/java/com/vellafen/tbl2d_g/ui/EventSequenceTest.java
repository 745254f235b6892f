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
        Main_Activity main = AppHost.startToMain();
        Live2DSceneManager scene = AppHost.waitForGreeting(main);
        long before = AppHost.voiceBytes;
        scene.advanceStage();
        assertTrue(scene.inCollection);
        assertEquals("a", scene.currentKey);

        assertTrue(AppHost.runUntil(main, () -> AppHost.dialog() != null, 10000));
        assertTrue("the first line was spoken", AppHost.voiceBytes > before);
        AlertDialog choice = (AlertDialog) AppHost.dialog();
        assertEquals(2, choice.getListView().getCount());
        assertEquals("はい", choice.getListView().getItemAtPosition(0));
        choice.getListView().performItemClick(null, 0, 0);

        assertTrue(AppHost.runUntil(main, () -> GameSettings.getInstance().isCollected(0), 10000));
        List<String> texts = AppHost.texts(main.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.stream().anyMatch(text -> text.startsWith("イベントイラストGET!!")));
        assertTrue(AppHost.runUntil(main, () -> !scene.inCollection && scene.visible, 20000));
        assertFalse(scene.inCollection);
    }
}
