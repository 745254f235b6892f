/*
 * Re-enables menu input when a dialog opened from the menu is cancelled, for example with the back
 * key.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnCancelListener {
	final MainMenuView menuView;

	MenuCancelListener(MainMenuView view) {
		this.menuView = view;
	}

	public void onCancel(DialogInterface dialog) {
		menuView.inputEnabled = true;
	}
}
