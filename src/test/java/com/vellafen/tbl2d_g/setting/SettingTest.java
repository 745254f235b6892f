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
        setting.datePicker.updateDate(1992, AppUtil.getMonth(), AppUtil.getDayOfMonth());
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(setting, 50);
        assertEquals("1992年" + (AppUtil.getMonth() + 1) + "月" + AppUtil.getDayOfMonth() + "日", setting.dateText.getText().toString());

        // on the next start, today being the birthday, the birthday voice plays and is noted
        Main_Activity main = AppHost.startToMain();
        GameSettings settings = GameSettings.getInstance();
        assertEquals(1992, settings.f().get("year"));
        assertTrue(AppHost.runUntil(main, () -> AppUtil.getYear() == (Integer) settings.e().get("last_birthday_year_tiger"), 10000));
        assertTrue(AppHost.voiceBytes > 0);
    }
}
