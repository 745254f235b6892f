/*
 * Puts the scene back into its normal interactive state on any touch: it lets the screen turn off
 * again, re-enables and shows the menu and battery views, resets the scene manager's counters and
 * event flags, and hides the collection panel. It returns true, so the touch is consumed here.
 */
package com.vellafen.tbl2d_g.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class ActivityTouchListener implements View.OnTouchListener {
	final Main_Activity activity;

	ActivityTouchListener(Main_Activity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		activity.sceneManager.menuView.enableButtons();
		activity.sceneManager.batteryView.enableTouch();
		activity.sceneManager.visible = true;

		activity.sceneManager.reloadMode = 0;
		activity.sceneManager.menuView.setVisibility(View.VISIBLE);
		activity.sceneManager.batteryView.setVisibility(View.VISIBLE);
		activity.sceneManager.inEvent = false;
		activity.sceneManager.idleMotionEnabled = true;
		activity.sceneManager.tapCount = 0;
		activity.sceneManager.sequenceIndex = 0;
		activity.sceneManager.pinchCount = 0;
		activity.sceneManager.hideCollectionPanel();

		return true;
	}
}
