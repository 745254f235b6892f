/*
 * Clears the activity's dialogShowing flag when a dialog is cancelled, so the activity treats no
 * dialog as open.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;

class ActivityCancelListener implements DialogInterface.OnCancelListener {
	final Main_Activity activity;

	ActivityCancelListener(Main_Activity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.dialogShowing = false;
	}
}
