/*
 * Handles Yes on the overwrite dialog. It clears the shared alarm and pending flags, refreshes the
 * alarm icon and cancels the scheduled alarm, while the setting screen stays open.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.content.DialogInterface;

import com.vellafen.tbl2d_g.util.AppUtil;

class CancelAlarmListener implements DialogInterface.OnClickListener {

	final TimerSetting setting;

	CancelAlarmListener(TimerSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		setting.gameState.alarmSet = false;
		setting.gameState.pendingAction = false;

		setting.alarmView.updateAlarmIcon();
		
		AppUtil.cancelAlarm();

	}

}
