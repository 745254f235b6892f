/*
 * Handles No on the confirm dialog: the button closes the dialog itself, and no setting changes.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final TimerSetting setting;

	DismissListener(TimerSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
	
}
