package com.vellafen.tbl2d_g.timerSetting;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

	final TimerSetting setting;

	CancelFinishListener(TimerSetting alarmTimer) {
		this.setting = alarmTimer;
	}

	@Override
	public void onCancel(DialogInterface arg0) {

		// Leaves the screen without releasing the scene views, unlike the "いいえ" path.
		setting.finish();

	}

}
