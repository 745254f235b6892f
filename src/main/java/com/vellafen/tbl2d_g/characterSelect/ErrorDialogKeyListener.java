/*
 * Decides which keys an error dialog swallows. Search and back are consumed on every action, so
 * back never closes the dialog. Volume keys are consumed only on key-down, and the volume does not
 * change.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Key listener that consumes search, back and volume buttons
class ErrorDialogKeyListener implements DialogInterface.OnKeyListener
{
	final NetworkResponseListener responder;

	ErrorDialogKeyListener(NetworkResponseListener r) {
		responder = r;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean retVal = true;
		if ( KeyEvent.KEYCODE_SEARCH != keyCode && KeyEvent.KEYCODE_BACK != keyCode ) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP
						&& event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN) {
					break;
				}
				// consume up and down
				return retVal;
			}
			// Volume key-up events and all other keys reach this point and are passed on for
			// default handling.
			retVal = false;
		}
		return retVal;
	}
}
