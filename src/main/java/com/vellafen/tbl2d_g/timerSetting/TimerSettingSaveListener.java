/*
 * Runs when the alarm dialog's confirm button is pressed. It re-enables the main screen's buttons
 * and battery view through the shared gameState, marks an alarm as set, and writes the snooze
 * value, hour, minute and start time to the "ALARM_PARAM" preferences. It then schedules the alarm
 * and closes the TimerSetting screen.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.vellafen.tbl2d_g.util.AppUtil;

class TimerSettingSaveListener implements DialogInterface.OnClickListener {

	final TimerSetting timerSetting;

	TimerSettingSaveListener(TimerSetting timerSetting) {
		this.timerSetting= timerSetting;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// アラームセット処理
    	this.timerSetting.gameState.menuView.enableButtons();
    	this.timerSetting.gameState.batteryView.enableTouch();
    	this.timerSetting.gameState.visible = true;
    	this.timerSetting.gameState.alarmSet = true;
    	
    	SharedPreferences prefs = timerSetting.getSharedPreferences( "ALARM_PARAM", Context.MODE_PRIVATE );
    	SharedPreferences.Editor editor = prefs.edit();
    	
    	// The two spinners give the tens and ones digits of the snooze value, so positions 1 and 5
    	// store 15.
    	int time = timerSetting.spinners[0].getSelectedItemPosition() * 10;    	
    	time += timerSetting.spinners[1].getSelectedItemPosition();
    	  	
    	editor.putInt("snooze", time );
    	// A new alarm starts with count reset to 0.
    	editor.putInt("count",  0);
    	editor.putBoolean("alamset", true);
    	// parseInt throws NumberFormatException if hourText or minuteText is not a plain integer,
    	// before anything is written.
    	editor.putInt("hour", Integer.parseInt(timerSetting.hourText) );
    	editor.putInt("minute",  Integer.parseInt(timerSetting.minuteText) );
    	editor.putLong("startTime", AppUtil.getCurrentTimeMillis());
    	// commit writes synchronously, so the values are stored before scheduleAlarm runs.
    	editor.commit();
    	    	
   	    AppUtil.scheduleAlarm(timerSetting.getApplicationContext(),1);
    	timerSetting.finish();
    	return;
    }

}
