/*
 * Handles a dialog button press by setting canSelect true and dialogShowing false on the owning
 * CharacterSelect, whichever button index is passed.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// Ok click listener for a dialog
class DialogOkClickListener implements DialogInterface.OnClickListener {

	final CharacterSelect activity;

	DialogOkClickListener(CharacterSelect owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.canSelect = true;
		activity.dialogShowing = false;
	}

}
