/*
 * Reacts to the tens spinner of the snooze interval on TimerSetting. It rebuilds the choices of
 * the units spinner, computes the two-digit interval into setting.snoozeMinutes, and rewrites the
 * status text with the alarm time and the interval. It shares the spinners, the adapter and the
 * texts with TimerSetting and with SnoozeUnitsListener, which writes the same fields.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.text.DecimalFormat;

class SnoozeTensListener implements AdapterView.OnItemSelectedListener {

	final TimerSetting setting;

	SnoozeTensListener(TimerSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		int unitsPosition;
		// A tens digit of 2 allows only 20, so the units list shrinks to the single "0".
		if(setting.spinners[0].getSelectedItemPosition() == 2) {

            String[] units = {"0"};
            setting.minuteAdapter = new ArrayAdapter(setting.context, android.R.layout.simple_spinner_item, units);
            setting.minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            setting.spinners[1].setAdapter(setting.minuteAdapter);

        } else {
            // 読み込んだ値を記憶しておく
            unitsPosition = setting.spinners[1].getSelectedItemPosition();
            // Setting a fresh adapter resets the spinner's selection, so the position is saved
            // above and restored after the adapter is set.
            String[] units = { "0","1","2","3","4","5","6","7","8","9" };
            setting.minuteAdapter = new ArrayAdapter(setting.context, android.R.layout.simple_spinner_item, units);
            setting.minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            setting.spinners[1].setAdapter(setting.minuteAdapter);
            // 取っておいた値をリストにセットする
            setting.spinners[1].setSelection(unitsPosition);
            setting.minuteAdapter.notifyDataSetChanged();

        }
		// Interval is tens times ten plus units. Tens 1 and units 5 give 15, stored as "15"; 0 and
		// 0 give "00".
		int tens = setting.spinners[0].getSelectedItemPosition()*10;

		int units = setting.spinners[1].getSelectedItemPosition();

		int repeatDuration = tens + units;

		// The pattern pads to two digits, so an interval of 5 is stored as "05".
		DecimalFormat df = new DecimalFormat("00");
		setting.snoozeMinutes = df.format(repeatDuration);

		// The padded string is parsed back to a number, so "00" selects the no-snooze text and any
		// other value selects the every-N-minutes text.
		if(Integer.parseInt(setting.snoozeMinutes) != 0) {
        	setting.statusText.setText(setting.hourText + "時 " + setting.minuteText +"分" + "\n" + setting.snoozeMinutes +"分ごと" );
        } else {
        	setting.statusText.setText(setting.hourText + "時 " + setting.minuteText +"分" + "\n" + "スヌーズなし" );
        }

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
