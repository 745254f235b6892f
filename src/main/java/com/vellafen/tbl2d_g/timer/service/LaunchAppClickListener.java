/*
 * Positive button of the alarm dialog: it ends the alarm for good and opens the app's start
 * screen.
 */
package com.vellafen.tbl2d_g.timer.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vellafen.tbl2d_g.util.AppUtil;

class LaunchAppClickListener implements DialogInterface.OnClickListener {
	final AlarmService service;
	private final SharedPreferences para;

	LaunchAppClickListener(AlarmService service, SharedPreferences para) {
		this.service = service;
		this.para = para;
	}

	public void onClick(DialogInterface dialog, int which) {

		service.appState.voicePlayer.resetSoundPlayer();
		service.appState.alarmState = 0;
		service.appState.alarmSet = false;

		//キーの値を上書き
		SharedPreferences.Editor pe = para.edit();
		// With alamset false, the receiver returns early on any later broadcast, so no snooze ring
		// follows.
		pe.putBoolean("alamset", false);
		pe.commit();

		// CLEAR_TOP brings an existing start screen to the top and closes any activities above it.
		service.alarmIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		service.startActivity(service.alarmIntent);
		AppUtil.cancelAlarm();
		service.finish();
		return;
	}
}
