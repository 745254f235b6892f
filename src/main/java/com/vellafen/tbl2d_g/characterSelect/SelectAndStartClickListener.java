package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellafen.tbl2d_g.main.Main_Activity;

class SelectAndStartClickListener implements DialogInterface.OnClickListener {
	final CharacterSelect activity;
    private final int situation;

	SelectAndStartClickListener(CharacterSelect owner, int situation) {
		activity = owner;
		this.situation = situation;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		activity.canSelect = true;
		// situation is stored directly, unlike StartMainClickListener, which inverts the checked item.
		activity.settings.setCharacter(situation);
		activity.settings.save();

		// check character
		if(activity.savedScene != activity.settings.scene) {
            activity.gameState.reloadMode = 2;
            activity.settings.previousCharacter = activity.savedCharacter;
        }

        // Checked last, so an unchanged character sets reload mode 1 even after a situation change.
        if(activity.savedCharacter == activity.settings.character) {
            activity.gameState.reloadMode = 1;
        }

		Intent intent = new Intent(activity.context, Main_Activity.class);
        activity.startActivity(intent);
        // The dialog itself is not cancelled here.
        activity.dialogShowing = false;
	}
}
