package com.vellafen.tbl2d_g.timerSetting;

import android.content.DialogInterface;

class StopAndExitListener implements DialogInterface.OnClickListener {

	final TimerSetting setting;

	StopAndExitListener(TimerSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {

		// Same release as Back in dispatchKeyEvent, but alarmSet and the stored alarm flag are left
		// as they are.
		setting.gameState.menuView.enableButtons();
		setting.gameState.batteryView.enableTouch();
		setting.gameState.visible = true;

		setting.finish();
	}

}
