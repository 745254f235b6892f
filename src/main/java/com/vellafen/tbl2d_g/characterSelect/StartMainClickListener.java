package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellafen.tbl2d_g.main.Main_Activity;

class StartMainClickListener implements DialogInterface.OnClickListener {

	final CharacterSelect activity;

	StartMainClickListener(CharacterSelect owner) {
		activity = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		activity.canSelect = true;
		// maps checked item 0 to 1 and 1 to 0
		activity.settings.setCharacter((activity.checkedItem - 1) * -1);
		activity.settings.save();

		// check character
		if(activity.savedScene != activity.settings.scene) {
			// A changed situation sets reload mode 2 and records the character chosen before.
			activity.gameState.reloadMode = 2;
			activity.settings.previousCharacter = activity.savedCharacter;
		}
		// Checked second, so an unchanged character forces reload mode 1 even when the
		// situation changed.
		if(activity.savedCharacter == activity.settings.character) {
			activity.gameState.reloadMode = 1;
		}

		Intent intent = new Intent(activity.context, Main_Activity.class);
		activity.startActivity(intent);
		activity.dialogShowing = false;
		dialog.cancel();
	}
}
