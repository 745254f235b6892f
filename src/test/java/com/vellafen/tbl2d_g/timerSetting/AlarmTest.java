/*
 * Exercises the alarm feature end to end. setAlarm fills in the TimerSetting screen and saves. The
 * ALARM_PARAM preferences and the shadow AlarmManager are read back, and minuteBroadcast fires the
 * scheduled PendingIntent as AlarmManager would each minute. AlarmReceiver then either starts
 * AlarmService as its own ring screen or rings on the main screen when that is in front. The tests
 * cover setting and cancelling, snooze counting, a cold process and the settings screen in front.
 * Every test that rings at the current minute first waits clear of the minute's end.
 */
package com.vellafen.tbl2d_g.timerSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.main.Start_Activity;
import com.vellafen.tbl2d_g.timer.receiver.AlarmReceiver;
import com.vellafen.tbl2d_g.timer.service.AlarmService;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * The Robolectric application context, shared by prefs and alarms so they see the same
     * preferences and AlarmManager.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file holds hour, minute, snooze, count and the alamset flag.
        return app().getSharedPreferences("ALARM_PARAM", 0);
    }

    private static ShadowAlarmManager alarms() {
        // The shadow exposes what was scheduled, so the tests can inspect or fire the alarm
        // without real time passing.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Keeps clear of a minute's end, so the set minute is still the current one when it rings. */
    private static void awayFromTheMinutesEnd() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) >= 45) Thread.sleep(1000);
    }

    /**
     * Clicks a button on the dialog now showing, then runs the activity briefly so the click's
     * effects land before the next assert.
     */
    private static void ok(Activity activity, int button) {
        ((AlertDialog) AppHost.dialog()).getButton(button).performClick();
        AppHost.run(activity, 50);
    }

    /** Sets the alarm on the alarm screen: the time picker, the snooze spinner and the save icon. */
    private static void setAlarm(int hour, int minute, int snoozeTens) {
        // The controller is kept so the screen can be paused, stopped and destroyed at the end, as
        // leaving it would.
        org.robolectric.android.controller.ActivityController<TimerSetting> screen = Robolectric.buildActivity(TimerSetting.class).setup();
        TimerSetting setting = screen.get();
        ((View) AppHost.field(setting, "timeButton")).performClick();
        TimePickerDialog picker = AppHost.field(setting, "timePicker");
        // updateTime alone only moves the picker; the positive click delivers the time to the
        // screen's listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The spinner's index counts tens of minutes: index 1 is saved as a snooze of 10, and
        // index 0 is used where no snooze is wanted.
        setting.spinners[0].setSelection(snoozeTens);
        AppHost.run(setting, 100);
        // The save icon opens a confirmation dialog; its positive button stores the alarm and
        // finishes the screen.
        AppHost.press((View) AppHost.field(setting, "iconView"));
        ok(setting, DialogInterface.BUTTON_POSITIVE);
        assertTrue(setting.isFinishing());
        screen.pause().stop().destroy();
    }

    /** What AlarmManager does at the minute: the broadcast to AlarmReceiver. */
    private static void minuteBroadcast() throws Exception {
        // The next scheduled alarm's PendingIntent; send() delivers its broadcast to AlarmReceiver
        // just as the system would at that minute.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        alarm.operation.send();
        AppHost.run(AppHost.start.get(), 50);
    }

    @Test
    public void theAlarmScreenSetsAndCancels() throws Exception {
        AppHost.startToMain();
        // the alarm screen covers the main screen, which comes back after the save
        AppHost.last.pause().stop();
        setAlarm(7, 30, 1);
        AppHost.last.restart().resume();
        android.widget.ImageView icon = AppHost.field(AppHost.field(AppHost.last.get(), "headerView"), "alarmImage");
        // The header icon's bitmap must match alarm_tiger_on.png pixel for pixel.
        assertTrue("the alarm icon is on", AppUtil.loadBitmap("alarm_tiger_on.png")
                .sameAs(((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap()));
        assertEquals(7, prefs().getInt("hour", -1));
        assertEquals(30, prefs().getInt("minute", -1));
        assertEquals(10, prefs().getInt("snooze", -1));
        assertTrue(prefs().getBoolean("alamset", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // An interval of 60000 ms means the alarm fires every minute; the receiver decides at each
        // firing whether this minute is one to ring.
        assertEquals(60000, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // set again: the overwrite dialog; "no" leaves the alarm as it is
        TimerSetting setting = Robolectric.buildActivity(TimerSetting.class).setup().get();
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).toString().contains("現在アラームが設定されています"));
        ok(setting, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(setting.isFinishing());
        assertNotNull(alarms().peekNextScheduledAlarm());
        // "yes" cancels the alarm set before
        setting = Robolectric.buildActivity(TimerSetting.class).setup().get();
        // The positive answer cancels the earlier alarm, so nothing is scheduled and the scene's
        // alarmSet flag is false.
        ok(setting, DialogInterface.BUTTON_POSITIVE);
        assertNull(alarms().peekNextScheduledAlarm());
        assertTrue(!Live2DSceneManager.getInstance().alarmSet);
    }

    @Test
    public void theAlarmRingsSnoozesAndRingsAgainThenLaunchesTheApp() throws Exception {
        awayFromTheMinutesEnd();
        AppHost.waitForGreeting(AppHost.startToMain());
        int hour = AppUtil.getHourOfDay();
        int minute = AppUtil.getMinute();
        // The alarm is set to the current hour and minute with a snooze of 10, so the very next
        // broadcast rings.
        setAlarm(hour, minute, 1);
        // the user leaves the app; the alarm rings on its own screen
        AppHost.last.pause().stop();

        // voiceBytes only grows, so a rise over this baseline shows a voice was played.
        long before = AppHost.voiceBytes;
        minuteBroadcast();
        // startNext returns the activity started next; here it must be the AlarmService ring
        // screen, because the main screen is stopped.
        AlarmService ring = (AlarmService) AppHost.startNext();
        assertNotNull(ring);
        assertTrue(AppHost.runUntil(ring, () -> AppHost.voiceBytes > before, 5000));
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("時間になりました"));
        // count records how many times the alarm has rung since it was set.
        assertEquals(1, prefs().getInt("count", -1));

        // stop: with a snooze interval it only snoozes
        ok(ring, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ring.isFinishing());
        assertNotNull(alarms().peekNextScheduledAlarm());

        // a minute that is not the snooze's leaves the count alone
        minuteBroadcast();
        assertNull(AppHost.startNext());
        assertEquals(1, prefs().getInt("count", -1));

        // ten minutes on, as far as the alarm can tell: it rings again
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -10);
        // Moving the stored time 10 minutes back makes now equal set time + 1 × 10, the first
        // snooze, so the broadcast rings and count becomes 2.
        prefs().edit().putInt("hour", earlier.get(Calendar.HOUR_OF_DAY)).putInt("minute", earlier.get(Calendar.MINUTE)).commit();
        minuteBroadcast();
        ring = (AlarmService) AppHost.startNext();
        assertNotNull(ring);
        assertEquals(2, prefs().getInt("count", -1));

        // snoozed on from an alarm set at 23:mm until past midnight, to the hour it is now
        ok(ring, DialogInterface.BUTTON_NEGATIVE);
        // A 10-minute snooze gives six snoozes per hour: from 23:mm, six reach 00:mm, and 6 × (h +
        // 1) reach h:mm. For example, at 07:mm that is 48 snoozes, 480 minutes after 23:mm.
        int snoozes = 6 * (AppUtil.getHourOfDay() + 1);
        prefs().edit().putInt("hour", 23).putInt("minute", AppUtil.getMinute()).putInt("count", snoozes).commit();
        minuteBroadcast();
        ring = (AlarmService) AppHost.startNext();
        assertNotNull(ring);
        assertEquals(snoozes + 1, prefs().getInt("count", -1));

        // The positive button launches Start_Activity and clears the alarm, so nothing stays
        // scheduled.
        ok(ring, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Start_Activity.class.getName(), shadowOf(ring).getNextStartedActivity().getComponent().getClassName());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void itAlsoRingsWhenTheAppIsNotRunning() throws Exception {
        awayFromTheMinutesEnd();
        AppHost.waitForGreeting(AppHost.startToMain());
        setAlarm(AppUtil.getHourOfDay(), AppUtil.getMinute(), 0);
        // the process ends: nothing of the app is left in memory
        Live2DSceneManager.release();
        GameSettings.release();
        KogArchive.release();

        long before = AppHost.voiceBytes;
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
        AlarmService ring = (AlarmService) AppHost.startNext();
        assertNotNull(ring);
        assertTrue(AppHost.runUntil(ring, () -> AppHost.voiceBytes > before, 5000));
    }

    @Test
    public void withTheSettingsScreenInFrontTheAlarmRingsOnTheApp() throws Exception {
        awayFromTheMinutesEnd();
        AppHost.waitForGreeting(AppHost.startToMain());
        setAlarm(AppUtil.getHourOfDay(), AppUtil.getMinute(), 0);
        // the settings screen covers the main screen
        AppHost.last.pause().stop();
        Robolectric.buildActivity(com.vellafen.tbl2d_g.setting.Setting.class).setup();
        minuteBroadcast();
        assertNull("no alarm screen over the app", AppHost.startNext());
    }

    @Test
    public void withTheAppInFrontTheAlarmRingsOnTheMainScreenAndStops() throws Exception {
        awayFromTheMinutesEnd();
        AppHost.waitForGreeting(AppHost.startToMain());
        setAlarm(AppUtil.getHourOfDay(), AppUtil.getMinute(), 0);
        // back on the main screen
        AppHost.last.pause().resume();
        Live2DSceneManager scene = Live2DSceneManager.getInstance();
        assertTrue(AppHost.runUntil(AppHost.last.get(), () -> scene.visible, 10000));

        long before = AppHost.voiceBytes;
        minuteBroadcast();
        // The main screen is in front, so no ring screen starts; the voice and the dialog come up
        // on the main screen instead.
        assertNull("no alarm screen over the app", AppHost.startNext());
        assertTrue(AppHost.runUntil(AppHost.last.get(), () -> AppHost.voiceBytes > before, 5000));
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains("時間になりました"));
        ok(AppHost.last.get(), DialogInterface.BUTTON_POSITIVE);
        // With no snooze, the positive button ends the alarm for good: alamset is false and
        // nothing is scheduled.
        assertTrue(!prefs().getBoolean("alamset", true));
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
