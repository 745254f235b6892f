/*
 * Dialog key listener that sends volume keys to the scene manager and consumes search and back
 * keys, keeping them from the dialog's default handling.
 */
package com.vellafen.tbl2d_g.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {
    final Live2DSceneManager sceneManager;
    
    VolumeKeyListener(Live2DSceneManager sceneManager) {
        super();
        this.sceneManager = sceneManager;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        // Starts true. It stays true for search, back and volume key-down, and is cleared for
        // everything else.
        boolean handled = true;

        // Search and back keys are swallowed
        if (!((KeyEvent.KEYCODE_SEARCH == keyCode) || KeyEvent.KEYCODE_BACK == keyCode)) {
            switch (keyEvent.getAction()) {
                case KeyEvent.ACTION_DOWN: {
                    // Only key-down changes the volume, and that event is consumed.
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                    	sceneManager.volumeUp();
                    	return handled;
                    }
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    	sceneManager.volumeDown();
                    	return handled;
                    }
                    // Any other key-down falls through to return false, so the dialog handles it.
                    break;
                }
                default: {
                    break;
                }
            }
            // Reached for non-volume keys and every non-down action, including a volume key-up,
            // which are all reported unhandled.
            handled = false;
        }
        return handled;
    }
}
