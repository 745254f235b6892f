/*
 * Copies the status and level extras of each battery broadcast into the battery view and then
 * redraws its icon. An extra that is missing reads as 0.
 */
package com.vellafen.tbl2d_g.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Passes the battery status and level of ACTION_BATTERY_CHANGED to the header's battery icon.
 */
class BatteryReceiver extends BroadcastReceiver {
	final BatteryView batteryView;

	BatteryReceiver(BatteryView view) {
		batteryView = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		batteryView.chargeState = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		batteryView.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		// The redraw runs after both fields are set, so the icon never pairs a new status with an
		// old level.
		batteryView.updateBatteryIcon();
	}
}
