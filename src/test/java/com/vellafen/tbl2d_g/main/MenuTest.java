/*
 * Presses buttons in the main menu once the greeting is over. pressInMenu opens the menu tab,
 * presses the named button, and checks that the menu voice starts before any screen does;
 * openFromMenu then waits for the screen that follows. Buttons are read from menuView's fields by
 * name, so the string must match a field name.
 */
package com.vellafen.tbl2d_g.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.characterSelect.CharacterSelect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /** Opens the menu on the main screen, once the greeting is over, and presses a button. */
    static Activity openFromMenu(String button) throws Exception {
        Main_Activity main = pressInMenu(button);
        Activity[] next = new Activity[1];
        // The lambda stores the started activity in a one-element array, because a lambda can't
        // assign a local; startNext is polled for up to 10 s.
        assertTrue(AppHost.runUntil(main, () -> (next[0] = AppHost.startNext()) != null, 10000));
        return next[0];
    }

    static Main_Activity pressInMenu(String button) throws Exception {
        Main_Activity main = AppHost.startToMain();
        AppHost.waitForGreeting(main);
        AppHost.press((View) AppHost.field(main.menuView, "menuTab"));
        // One second lets the tab's opening finish before menuOpen is checked.
        AppHost.run(main, 1000);
        assertTrue(main.menuView.menuOpen);
        long before = AppHost.voiceBytes;
        AppHost.press((View) AppHost.field(main.menuView, button));
        // the menu voice first, then the screen
        assertNull(AppHost.startNext());
        assertTrue(AppHost.runUntil(main, () -> AppHost.voiceBytes > before, 2000));
        return main;
    }

    @Test
    public void aMenuButtonOpensItsScreenAfterTheMenuVoice() throws Exception {
        assertEquals(CharacterSelect.class, openFromMenu("characterButton").getClass());
    }

    @Test
    public void theSiteButtonAsksThenOpensTheSiteInABrowser() throws Exception {
        Main_Activity main = pressInMenu("siteButton");
        assertTrue(AppHost.runUntil(main, () -> AppHost.dialog() != null, 10000));
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).toString().contains("公式サイトに接続します"));
        ((android.app.AlertDialog) AppHost.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(main, 50);
        // The intent passed to startActivity must be a VIEW intent with an http or https address.
        android.content.Intent browser = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http"));
    }
}
