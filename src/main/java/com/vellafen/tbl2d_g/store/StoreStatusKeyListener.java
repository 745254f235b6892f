/*
 * Key filter for the store status error dialog, sharing the key handling of the purchase dialogs.
 */
package com.vellafen.tbl2d_g.store;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StoreStatusKeyListener implements DialogInterface.OnKeyListener {
	final StoreStatusListener statusListener;

	StoreStatusKeyListener(StoreStatusListener listener) {
		statusListener = listener;
	}

	// Swallows search, back and volume key presses while the dialog is shown.
	@Override
	public boolean onKey(DialogInterface view, int keyCode, KeyEvent keyEvent) {
		// Search and back are consumed on down and up, so only the OK button closes the dialog.
		// Volume keys are consumed on key-down only.
		if (keyCode != KeyEvent.KEYCODE_SEARCH && keyCode != KeyEvent.KEYCODE_BACK) {
			switch (keyEvent.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					return true;
				}
				break;
			default:
				break;
			}
			// Unlisted keys and volume key-up events fall through with false.
			return false;
		}
		
		return true;
	}
}
