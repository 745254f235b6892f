/*
 * Does the same as CancelListener: when the dialog is cancelled, it sets canSelect true and
 * dialogShowing false on the owning CharacterSelect.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// Cancel listener for dialog
class DialogCancelListener implements DialogInterface.OnCancelListener {

	final CharacterSelect activity;

	DialogCancelListener(CharacterSelect owner) {
		activity = owner;
	}

	public void onCancel(DialogInterface dialog)
	{
		activity.canSelect = true;
		activity.dialogShowing = false;
	}
}
