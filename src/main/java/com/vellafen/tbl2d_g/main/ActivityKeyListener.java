/*
 * Key handler for the activity's dialogs: search and back are swallowed, volume up and down
 * presses go to the scene manager's volume control, and every other key is left for the dialog.
 */
package com.vellafen.tbl2d_g.main;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ActivityKeyListener implements DialogInterface.OnKeyListener {
	final Main_Activity activity;

	ActivityKeyListener(Main_Activity activity) {
		this.activity = activity;
	}

	// consume search and back; volume keys change the volume
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {

		boolean valid = true;

		if ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_BACK == keyCode)) {
			valid = true;
		} else {
			valid = false;
			// Only the press is handled; the release of a volume key returns false and is passed
			// on.
			switch (event.getAction()) {

			case KeyEvent.ACTION_DOWN:
			
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					activity.sceneManager.volumeUp();
					valid = true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					activity.sceneManager.volumeDown();
					valid = true;
				}
			}
		}
		return valid;

	}
}
