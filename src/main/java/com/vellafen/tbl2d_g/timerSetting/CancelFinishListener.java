/*
 * Finishes the timer setting screen when its dialog is cancelled, for example with Back, instead
 * of answered.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.content.DialogInterface;

class CancelFinishListener implements DialogInterface.OnCancelListener {

	final TimerSetting setting;

	CancelFinishListener(TimerSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		setting.finish();

	}

}
