package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// Selection click listener for the character selection dialog
class SelectionClickListener implements DialogInterface.OnClickListener {

	final CharacterSelect activity;

	SelectionClickListener(CharacterSelect owner) {
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only records the list index; StartMainClickListener turns it into a character.
		activity.checkedItem = which;
	}

}
