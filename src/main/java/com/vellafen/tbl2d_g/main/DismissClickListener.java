/*
 * Dialog button handler that only clears the activity's dialogShowing flag; the dialog itself
 * closes on the click.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final Main_Activity activity;

	DismissClickListener(Main_Activity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.dialogShowing = false;
	}
}
