/*
 * Checks the birthday on the settings screen. A picked date is shown and stored, and a start on
 * that day plays the birthday voice and records the year. A relaunch within one process must write
 * to the same save data that the scene reads. button() finds the first Button in the view tree,
 * which opens the date dialog.
 */
package com.vellafen.tbl2d_g.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Depth-first, returning the first Button in child order, or null when there is none.
     */
    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theBirthdayIsStoredAndGreetedOnThatDay() throws Exception {
        AppHost.startToMain();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertEquals("未設定", setting.dateText.getText().toString());

        button(setting.getWindow().getDecorView()).performClick();
        // Year 1992 with today's month and day, so the next start falls on the birthday. getMonth
        // is zero-based, hence the +1 in the shown text, e.g. month 0, day 5 shows 1992年1月5日.
        setting.datePicker.updateDate(1992, AppUtil.getMonth(), AppUtil.getDayOfMonth());
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(setting, 50);
        assertEquals("1992年" + (AppUtil.getMonth() + 1) + "月" + AppUtil.getDayOfMonth() + "日", setting.dateText.getText().toString());

        // on the next start, today being the birthday, the birthday voice plays and is noted
        Main_Activity main = AppHost.startToMain();
        GameSettings settings = GameSettings.getInstance();
        assertEquals(1992, settings.getBirthday().get("year"));
        // The tiger's last birthday year must become this year within 10 s, showing that the
        // birthday was noted on this start.
        assertTrue(AppHost.runUntil(main, () -> AppUtil.getYear() == (Integer) settings.getBirthdayYears().get("last_birthday_year_tiger"), 10000));
        assertTrue(AppHost.voiceBytes > 0);
    }

    @Test
    public void aRelaunchInTheSameProcessKeepsOneSaveData() throws Exception {
        // exit from the main screen; the process lives on
        Main_Activity main = AppHost.startToMain();
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Shuts down the main and start activities the way an exit would, while the process and
        // its static state live on.
        AppHost.last.pause().stop().destroy();
        AppHost.start.pause().stop().restart().destroy();

        // launch starts the app again in the same process, and the main activity is stopped while
        // the settings screen is in front.
        AppHost.launch();
        AppHost.last.pause().stop();
        org.robolectric.android.controller.ActivityController<Setting> screen = Robolectric.buildActivity(Setting.class).setup();
        button(screen.get().getWindow().getDecorView()).performClick();
        // Month 4 is stored as "4", so the save data keeps the picker's zero-based month.
        screen.get().datePicker.updateDate(1990, 4, 20);
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(screen.get(), 50);
        screen.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        screen.pause().stop().destroy();
        // The main activity comes back and is paused before the save file is read.
        AppHost.last.restart().resume().pause();

        java.util.HashMap saved = AppUtil.loadSaveData(org.robolectric.RuntimeEnvironment.getApplication(), "save_data.plist");
        assertEquals("4", String.valueOf(saved.get("month")));
        assertEquals("20", String.valueOf(saved.get("day")));
        // what the scene's birthday check reads
        GameSettings read = AppHost.field(com.vellafen.tbl2d_g.ui.Live2DSceneManager.getInstance(), "dataStore");
        assertEquals(20, read.getBirthday().get("day"));
    }
}
