/*
 * Negative button of the alarm dialog: it stops the voice and either ends the alarm or leaves it
 * to snooze.
 */
package com.vellafen.tbl2d_g.timer.service;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.vellafen.tbl2d_g.util.AppUtil;

class StopAlarmClickListener implements DialogInterface.OnClickListener {
	final AlarmService service;
	private final int snoozeInterval;
	private final int snoozeCount;
	private final SharedPreferences preferences;

	StopAlarmClickListener(AlarmService service, int snoozeInterval,
			int snoozeCount, SharedPreferences preferences) {
		this.service = service;
		this.snoozeInterval = snoozeInterval;
		this.snoozeCount = snoozeCount;
		this.preferences = preferences;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		service.appState.voicePlayer.resetSoundPlayer();
		// Makes the receiver match the alarm minute plus interval times count; for example, minute
		// 30 with interval 5 and count 2 rings at minute 40.
		service.appState.snoozeSet = true;
		// スヌーズなし、または回数が60以上の場合
		if (snoozeInterval == 0 || snoozeCount >= 60) {
			//アラームサービス登録をキャンセルする
			AppUtil.cancelAlarm();
			// With no interval, or once 60 rings are counted, the alarm ends; otherwise it stays
			// registered for the next snooze.
			service.appState.alarmSet = false;//ストップボタンを押してFalseを代入
			service.appState.alarmState = 0;
			//キーの値を上書き
			SharedPreferences.Editor pe = preferences.edit();
			pe.putBoolean("alamset", false);
			pe.commit();
		}
		service.finish();
		return;
	}
}
