/*
 * Dialog key listener for a TweetDetails screen. Volume key-downs change the volume through the
 * details' scene manager and are consumed.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {

	final TweetDetails details;

	VolumeKeyListener(TweetDetails details) {
		this.details = details;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH != keyCode) { 			
			// Non-volume key-downs fall through into the ACTION_UP case and return false, as do
			// all key-ups. That leaves those keys to the dialog's default handling.
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					this.details.sceneManager.volumeUp();				
					return true;		
				}
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					this.details.sceneManager.volumeDown();				
					return true;		
				}			
			case KeyEvent.ACTION_UP:
				break;
			default:
				break;
			}
			return false;
		}
		else {
			// The search key is swallowed while the dialog is shown
		    return true;
		}
	}
}
