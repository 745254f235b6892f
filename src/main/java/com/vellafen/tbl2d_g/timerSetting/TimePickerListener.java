/*
 * Receives the picked time and stores it on the setting screen as zero-padded two-digit hour and
 * minute text. It then rewrites both the time button and the status line. The button text keeps
 * the HH時MM分 shape, which createTimePicker parses back the next time the picker opens.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.app.TimePickerDialog;
import android.widget.Button;
import android.widget.TimePicker;

import java.text.DecimalFormat;

class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

	final TimerSetting setting;
	private final Button button;

	TimePickerListener(TimerSetting timerSetting, Button button) {
		this.setting = timerSetting;
		this.button = button;
	}

	@Override
	public void onTimeSet(TimePicker view, int setHour, int setMinute) {

		DecimalFormat df = new DecimalFormat("00");
		setting.hourText = df.format(setHour);
		setting.minuteText = df.format(setMinute);  

		button.setText(setting.hourText + "時" + setting.minuteText +"分");

		if(Integer.parseInt(setting.snoozeMinutes) != 0) {
        	setting.statusText.setText(setting.hourText + "時 " + setting.minuteText +"分" + "\n" + setting.snoozeMinutes +"分ごと" );
        } else {
        	setting.statusText.setText(setting.hourText + "時 " + setting.minuteText +"分" + "\n" + "スヌーズなし" );
        }
	}

}
