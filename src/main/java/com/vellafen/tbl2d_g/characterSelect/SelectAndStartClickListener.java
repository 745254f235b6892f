package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.content.Intent;

import com.vellafen.tbl2d_g.main.Main_Activity;

class SelectAndStartClickListener implements DialogInterface.OnClickListener {
	final CharacterSelect activity;
    private final int pos;

	SelectAndStartClickListener(CharacterSelect owner, int postion) {
		activity = owner;
		pos = postion;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		activity.canSelect = true;
		// pos is stored directly, unlike StartMainClickListener, which inverts the checked item.
		activity.settings.setCharacter(pos);
		activity.settings.save();

		// check character
		if(activity.savedSelection != activity.settings.scene) {
            activity.gameState.reloadMode = 2;
            activity.settings.previousScene = activity.savedWorld;
        }

        // Checked last, so an unchanged world sets play mode 1 even after a character change.
        if(activity.savedWorld == activity.settings.character) {
            activity.gameState.reloadMode = 1;
        }

		Intent intent = new Intent(activity.context, Main_Activity.class);
        activity.startActivity(intent);
        // The dialog itself is not cancelled here.
        activity.dialogShowing = false;
	}
}
