/*
 * Checks the clock in the battery view. updateDigits must show the current minute's ones digit and
 * the hour's tens digit as bitmaps from the shared digit list, and a touch must start the hour
 * motion and play a voice. AppHost.boughtSituationScene supplies the scene whose battery view
 * holds the clock.
 */
package com.vellafen.tbl2d_g.main;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    @Test
    public void theClockShowsTheTimeAndATouchPlaysTheHourChime() throws Exception {
        Live2DSceneManager scene = AppHost.boughtSituationScene();
        ClockView clock = scene.batteryView.clockView;
        List<?> digits = AppHost.field(clock, "digits");
        // The digit list is indexed by digit value, e.g. minute 47 puts digits.get(7) in
        // minuteOnes and hour 13 puts digits.get(1) in hourTens.
        int minute = AppUtil.getMinute();
        clock.updateDigits();
        // assertSame compares identity, so the image must hold the list's own bitmap.
        assertSame(digits.get(minute % 10), ((BitmapDrawable) ((ImageView) AppHost.field(clock, "minuteOnes")).getDrawable()).getBitmap());
        assertSame(digits.get(AppUtil.getHourOfDay() / 10), ((BitmapDrawable) ((ImageView) AppHost.field(clock, "hourTens")).getDrawable()).getBitmap());

        long before = AppHost.voiceBytes;
        AppHost.press(clock);
        // The motion is pending right after the press, while the voice comes later and is polled
        // for up to 10 s.
        assertTrue("the hour motion started", scene.getMotionController().hasPendingMotion());
        assertTrue(AppHost.runUntil(scene.activity, () -> AppHost.voiceBytes > before && scene.visible, 10000));
    }
}
