/*
 * Any button click sets canSelect true and dialogShowing false on the owning CharacterSelect,
 * whichever id is passed.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// OK click listener for a dialog
class OkClickListener implements DialogInterface.OnClickListener {

	final CharacterSelect activity;

	OkClickListener(CharacterSelect owner) {
		activity = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		activity.canSelect = true;
		activity.dialogShowing = false;
	}
}
