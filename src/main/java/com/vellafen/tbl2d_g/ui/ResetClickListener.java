package com.vellafen.tbl2d_g.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.vellafen.tbl2d_g.util.AppUtil;

class ResetClickListener implements DialogInterface.OnClickListener {
    final Live2DSceneManager sceneManager;
    private final SharedPreferences preferences;
    private final int snooze;
    private final int count;

    ResetClickListener(Live2DSceneManager sceneManager, SharedPreferences prefs, int snooze, int count) {
        super();
        this.sceneManager = sceneManager;
        this.preferences = prefs;
        this.snooze = snooze;
        this.count = count;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // While running, the stop is deferred through pendingAction. Otherwise motion stops now
        // and alarmState goes back to 0.
        if (sceneManager.running) {
        	sceneManager.pendingAction = true;
        } else {
        	sceneManager.voicePlayer.resetSoundPlayer();
        	sceneManager.alarmState = 0;
        }
        sceneManager.alarmSet = false;
        if (sceneManager.alarmView != null) {
        	sceneManager.alarmView.updateAlarmIcon();
        }
        sceneManager.snoozeSet = false;
        sceneManager.alarmShown = false;
        SharedPreferences.Editor editor = preferences.edit();
        // The key is spelled "alamset". Readers must use the same spelling.
        editor.putBoolean("alamset", false);
        editor.commit();
        // The alarm is cancelled only with no snooze or when count is 60 or more. Otherwise it
        // stays scheduled.
        if (0 == snooze || count >= 60) {
            AppUtil.cancelAlarm();
        }
    }
}
