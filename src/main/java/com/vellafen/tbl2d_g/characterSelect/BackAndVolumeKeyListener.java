package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Key listener that handles back and volume buttons
class BackAndVolumeKeyListener implements DialogInterface.OnKeyListener
{
	final CharacterSelect activity;

	BackAndVolumeKeyListener(CharacterSelect owner) {
		activity = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Starts true so search and volume key downs are consumed; every other key ends up false.
		boolean retVal = true;

		// search button is always consumed
		if ( KeyEvent.KEYCODE_SEARCH != keyCode ) {
			// Back cancels the dialog, then falls through and still returns false.
			if ( KeyEvent.KEYCODE_BACK == keyCode ){
				activity.dialogShowing=false;
				// back button pressed
				dialog.cancel();
			}
			// This runs for key down and key up alike, so back reaches cancel on both.
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				{
					// up pressed
					activity.gameState.volumeUp();
					return retVal;
				}
				else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				{
					// down pressed
					activity.gameState.volumeDown();
					return retVal;
				}
				break;
			}
			retVal = false;
		}

		return retVal;
	}
}
