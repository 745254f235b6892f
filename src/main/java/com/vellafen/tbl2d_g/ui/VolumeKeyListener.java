package com.vellafen.tbl2d_g.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {
    final Live2DSceneManager activity;
    
    VolumeKeyListener(Live2DSceneManager activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        boolean handled = true;

        // Search (84) and back (4) keys are swallowed
        if (!((84 == keyCode) || 4 == keyCode)) {
            switch (keyEvent.getAction()) {
                case KeyEvent.ACTION_DOWN: {
                    // 24 and 25 are KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN. Only key-down
                    // changes the volume, and that event is consumed.
                    if (keyEvent.getKeyCode() == 24) {
                    	activity.volumeUp();
                    	return handled;
                    }
                    if (keyEvent.getKeyCode() == 25) {
                    	activity.volumeDown();
                    	return handled;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Other keys, and key-up events, return false so the dialog handles them normally.
            handled = false;
        }
        return handled;
    }
}
