/*
 * Dialog click listener whose onClick has no effect, so a press only triggers the dialog's own
 * default handling.
 */
package com.vellafen.tbl2d_g.setting;

import android.content.DialogInterface;

class SettingNoOpClickListener implements DialogInterface.OnClickListener {
	final Setting settingScreen;

	SettingNoOpClickListener(Setting setting) {
		settingScreen = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
