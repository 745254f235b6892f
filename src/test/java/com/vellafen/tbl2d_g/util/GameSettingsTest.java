/*
 * Exercises GameSettings and PlistParser under Robolectric, with each test calling
 * GameSettings.init with the application before getInstance. The first test changes settings
 * through setters, through put() and straight through the map from getSettings(). It then saves,
 * calls release() and init() again, and expects every value back. The second parses a plist string
 * in which a dict with its own array sits inside an outer array. The third checks that one
 * setCharacter call drives the character index, the motion lists and the background name that
 * Live2DRenderer reports.
 */
package com.vellafen.tbl2d_g.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.vellafen.tbl2d_g.touch.Live2DRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {
    @Test
    public void saveDataSurvivesARestart() {
        Application app = RuntimeEnvironment.getApplication();
        GameSettings.init(app);
        GameSettings settings = GameSettings.getInstance();
        // The defaults are checked first, so that after the restart a differing value can only
        // have come through save().
        assertEquals(0, settings.scene);
        assertTrue(settings.firstTiger);
        assertFalse(settings.isCollected(2));

        settings.setCharacter(6);
        settings.setCollected(2);
        settings.put("month", 4);
        // first_tiger is written into the raw map with 0 rather than through a field, and the test
        // expects firstTiger to read false after the restart.
        settings.getSettings().put("first_tiger", 0);
        settings.lastTime = 1234567890123L;
        settings.save();
        // A call to release() followed by a second init() stands in for restarting the app.
        GameSettings.release();

        GameSettings.init(app);
        settings = GameSettings.getInstance();
        // One setCharacter(6) call is expected to come back both as scene 6 and as character 1.
        assertEquals(6, settings.scene);
        assertEquals(1, settings.character);
        assertTrue(settings.isCollected(2));
        assertEquals(1, settings.getCollectedCount());
        assertEquals(4, settings.getBirthday().get("month"));
        assertFalse(settings.firstTiger);
        assertEquals(1234567890123L, settings.lastTime);
    }

    @Test
    public void anArrayGoesOnAfterADictWithAnArrayOfItsOwn() {
        // The inner dict ends with an array of its own, so the parser has to go back to the outer
        // array after it. List should then hold both the dict and "b", and "after" should land in
        // the top dict rather than in the list or the inner dict.
        String plist = "<plist><dict><key>list</key><array><dict><key>inner</key><array><string>a</string></array>"
                + "<key>n</key><integer>1</integer></dict><string>b</string></array><key>after</key><string>c</string></dict></plist>";
        java.util.HashMap data = PlistParser.parse(new java.io.ByteArrayInputStream(plist.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        java.util.List list = (java.util.List) data.get("list");
        assertEquals(2, list.size());
        java.util.Map inner = (java.util.Map) list.get(0);
        assertEquals(java.util.Arrays.asList("a"), inner.get("inner"));
        // assertEquals(1, ...) boxes the 1 to an Integer, so a Long from the parser would fail
        // here.
        assertEquals(1, inner.get("n"));
        assertEquals("b", list.get(1));
        assertEquals("c", data.get("after"));
    }

    @Test
    public void theSituationAndCharacterAreOneValueEach() {
        GameSettings.init(RuntimeEnvironment.getApplication());
        GameSettings settings = GameSettings.getInstance();
        settings.setCharacter(15);
        assertEquals(2, settings.character);
        // the motion lists follow the character
        assertEquals("iva_universal_01", ((java.util.List) settings.getMotionLists().get("universal_list")).get(0));
        settings.setCharacter(5);
        // The renderer is built with null and is asked for its background right after
        // setCharacter(5), so the name is expected to follow the selection held in GameSettings.
        Live2DRenderer renderer = new Live2DRenderer(null);
        assertEquals("bunny_apo_bg.png", renderer.backgroundName());
        assertEquals(1, settings.character);
    }
}
