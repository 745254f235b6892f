/*
 * Positive-button handler for the site dialog: it opens a fixed web address with an ACTION_VIEW
 * intent through the menu's context, then re-enables menu input.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SiteOpenListener implements DialogInterface.OnClickListener {
	final MainMenuView menuView;

	SiteOpenListener(MainMenuView view) {
		this.menuView = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("http://www.publisher.example/list/tiger_bunny/");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		menuView.context.startActivity(intent);
		menuView.inputEnabled = true;
	}
}
