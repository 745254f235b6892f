/*
 * Button handler for the menu's dialogs that only re-enables menu input; it is used as the site
 * dialog's negative answer.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;

class MenuDismissListener implements DialogInterface.OnClickListener {
	final MainMenuView menuView;

	MenuDismissListener(MainMenuView view) {
		this.menuView = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		menuView.inputEnabled = true;
	}
}
