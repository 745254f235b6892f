package com.vellafen.tbl2d_g.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps volume keys and the two listed key codes from reaching the dialog.
 */
class DialogKeyFilter implements DialogInterface.OnKeyListener{
	@Override
	public boolean onKey(DialogInterface dialog, int keyCod, KeyEvent event) {
		switch(event.getAction()){
    		case KeyEvent.ACTION_DOWN:
    			if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
    				return true;
    			}
   		}
		
		// These are consumed on press and release alike.
		return 
			84 == keyCod ||
			4 == keyCod;
	}
}
