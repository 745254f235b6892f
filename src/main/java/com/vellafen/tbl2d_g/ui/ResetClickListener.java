package com.vellafen.tbl2d_g.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.vellafen.tbl2d_g.util.AppUtil;

class ResetClickListener implements DialogInterface.OnClickListener {
    final Live2DSceneManager activity;
    private final SharedPreferences preferences;
    private final int mode;
    private final int minutes;

    ResetClickListener(Live2DSceneManager activity, SharedPreferences prefs, int mode, int minutes) {
        super();
        this.activity = activity;
        this.preferences = prefs;
        this.mode = mode;
        this.minutes = minutes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // While running, the stop is deferred through pendingAction. Otherwise motion stops now
        // and subState goes back to 0.
        if (activity.running == true) {
        	activity.pendingAction = true;
        } else {
        	activity.motionManager.resetSoundPlayer();
        	activity.subState = 0;
        }
        activity.ready = false;
        if (activity.alarmView != null) {
        	activity.alarmView.updateAlarmIcon();
        }
        activity.snoozeSet = false;
        activity.alarmShown = false;
        SharedPreferences.Editor editor = preferences.edit();
        // The key is spelled "alamset". Readers must use the same spelling.
        editor.putBoolean("alamset", false);
        editor.commit();
        // The alarm is cancelled only in mode 0 or when minutes is 60 or more. Otherwise it stays
        // scheduled.
        if (0 == mode || minutes >= 60) {
            AppUtil.cancelAlarm();
        }
    }
}
