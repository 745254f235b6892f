/*
 * Key handler for the site dialog that swallows the search key and volume key presses; all other
 * keys, including back, are left for the dialog.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

class MenuKeyListener implements DialogInterface.OnKeyListener {
	final MainMenuView dialog;

	MenuKeyListener(MainMenuView dialog) {
		this.dialog = dialog;
	}

	// consume the search key and the volume keys
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {

		boolean valid = true;
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			valid = true;
		} else {
			valid = false;
			// Only presses are swallowed; the release of a volume key returns false.
			switch (event.getAction()) {

			case KeyEvent.ACTION_DOWN:

			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				valid = true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				valid = true;
			}
			}

		}
		return valid;

	}
}
