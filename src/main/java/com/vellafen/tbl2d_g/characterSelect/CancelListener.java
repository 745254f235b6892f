/*
 * Re-enables selection and clears the dialog-showing flag on the owning CharacterSelect whenever
 * its dialog is cancelled.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// Cancel listener for dialog
 class CancelListener implements DialogInterface.OnCancelListener {

	final CharacterSelect activity;

	CancelListener(CharacterSelect owner) {
		activity = owner;
	}

	public void onCancel(DialogInterface dialog) {
		activity.canSelect = true;
		activity.dialogShowing=false;
	}
}
