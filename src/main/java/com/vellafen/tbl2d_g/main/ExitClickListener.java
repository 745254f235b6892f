/*
 * Dialog button handler that clears dialogShowing and sets the scene manager's exitRequested flag
 * before finishing the activity, so the flag is already set when the activity starts to finish.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final Main_Activity activity;

	ExitClickListener(Main_Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dialogShowing = false;
		activity.sceneManager.exitRequested = true;
		activity.finish();
	}
}
