/*
 * Used as the key listener of AppUtil dialogs, where returning true marks a key as handled. Volume
 * keys are consumed only on key-down. Search and Back are consumed on both down and up.
 */
package com.vellafen.tbl2d_g.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps volume keys, Search and Back from reaching the dialog.
 */
class DialogKeyFilter implements DialogInterface.OnKeyListener{
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch(event.getAction()){
    		case KeyEvent.ACTION_DOWN:
    			if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
    				return true;
    			}
   		}
		
		return 
			KeyEvent.KEYCODE_SEARCH == keyCode ||
			KeyEvent.KEYCODE_BACK == keyCode;
	}
}
