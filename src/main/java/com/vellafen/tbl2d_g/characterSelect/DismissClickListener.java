/*
 * Clears dialogShowing and then cancels the dialog, which also runs any cancel listener set on it;
 * canSelect is left unchanged here.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// Dismiss listener for a dialog
class DismissClickListener implements DialogInterface.OnClickListener {

	final CharacterSelect activity;

	DismissClickListener(CharacterSelect owner) {
		activity = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		activity.dialogShowing = false;
		dialog.cancel();
	}
}
