/*
 * Reacts to the units spinner of the snooze interval on TimerSetting. It writes the same
 * snoozeMinutes and status text as SnoozeTensListener, so a change on either spinner keeps both up
 * to date.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.view.View;
import android.widget.AdapterView;

import java.text.DecimalFormat;

class SnoozeUnitsListener implements AdapterView.OnItemSelectedListener {

	final TimerSetting setting;

	SnoozeUnitsListener(TimerSetting setting) {
		this.setting = setting;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		// With tens 2 the units digit is forced back to 0, so the interval never goes past 20.
		if(setting.spinners[0].getSelectedItemPosition() == 2) {
            setting.spinners[1].setSelection(0);
        }

		// Same sum as in the tens listener; tens 2 and units 0 give "20".
		int tens = setting.spinners[0].getSelectedItemPosition()*10;

		// This is read after the reset above, so with tens 2 it gives 0 and the interval comes out
		// as "20".
		int units = setting.spinners[1].getSelectedItemPosition();

		int repeatDuration = tens + units;

		DecimalFormat df = new DecimalFormat("00");
		setting.snoozeMinutes = df.format(repeatDuration);

		if(Integer.parseInt(setting.snoozeMinutes) != 0) {
        	// A nonzero interval such as "07" shows as 07分ごと below the alarm's hour and minute;
        	// "00" shows スヌーズなし.
        	setting.statusText.setText(setting.hourText + "時 " + setting.minuteText +"分" + "\n" + setting.snoozeMinutes +"分ごと" );
        } else {
        	setting.statusText.setText(setting.hourText + "時 " + setting.minuteText +"分" + "\n" + "スヌーズなし" );
        }
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
