package com.vellafen.tbl2d_g.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class ActivityTouchListener implements View.OnTouchListener {
	final Main_Activity activity;

	ActivityTouchListener(Main_Activity activity) {
		this.activity = activity;
	}

	/**
	 * Any touch drops the keep-screen-on flag, shows and resumes the scene views, zeroes the frame
	 * and gesture counters and hides the collection panel. The touch is always consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		activity.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		activity.sceneManager.overlayView.enableButtons();
		activity.sceneManager.modelView.enableTouch();
		activity.sceneManager.visible = true;

		activity.sceneManager.frameCount = 0;
		activity.sceneManager.overlayView.setVisibility(View.VISIBLE);
		activity.sceneManager.modelView.setVisibility(View.VISIBLE);
		activity.sceneManager.inCollection = false;
		activity.sceneManager.refreshPending = true;
		activity.sceneManager.tapCount = 0;
		activity.sceneManager.flickCount = 0;
		activity.sceneManager.pinchCount = 0;
		activity.sceneManager.hideCollectionPanel();

		return true;
	}
}
