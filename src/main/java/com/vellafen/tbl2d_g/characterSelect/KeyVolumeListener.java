/*
 * Lets a dialog change the game volume. Search is consumed on every action. A volume key-down
 * calls volumeUp or volumeDown and is consumed. Every other key, including back, returns false so
 * it gets default handling.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Key listener that handles volume buttons
class KeyVolumeListener implements DialogInterface.OnKeyListener
{
	final CharacterSelect activity;

	KeyVolumeListener (CharacterSelect owner) {
		activity = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean retVal = true;

		// search button is always consumed
		if ( KeyEvent.KEYCODE_SEARCH != keyCode ) {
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
			// Volume key-up events also land here and are not consumed.
			retVal = false;
		}

		return retVal;
	}
}
