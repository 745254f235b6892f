/*
 * Shows the date chosen in the settings screen's date picker in its date label, then stores year,
 * month and day in the screen's save data and persists it.
 */
package com.vellafen.tbl2d_g.setting;

import android.content.DialogInterface;

class SettingDateListener implements DialogInterface.OnClickListener {
	final Setting settingScreen;

	SettingDateListener(Setting setting) {
		this.settingScreen = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The picker's month is zero-based, so one is added for display only; a month index of 2
		// is shown as 3.
		this.settingScreen.dateText.setText(
				this.settingScreen.datePicker.getYear() + "年" + (this.settingScreen.datePicker.getMonth() + 1) + "月" + this.settingScreen.datePicker.getDayOfMonth() + "日"
		);
		this.settingScreen.saveData.put("year", this.settingScreen.datePicker.getYear());
		// The month is stored raw and zero-based, without the +1 used for the label.
		this.settingScreen.saveData.put("month", this.settingScreen.datePicker.getMonth());
		this.settingScreen.saveData.put("day", this.settingScreen.datePicker.getDayOfMonth());
		// Saved once, after all three keys are written.
		this.settingScreen.saveData.save();
	}
}
