/*
 * Key listener for the confirm dialog. While the dialog has focus, it sends volume presses to the
 * shared scene manager, so volume stays adjustable.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class VolumeKeyDialogListener implements DialogInterface.OnKeyListener {

    final TimerSetting setting;

    VolumeKeyDialogListener(TimerSetting setting) {
        this.setting = setting;
    }

	@Override
	public boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {
		  boolean handled = false;

	        // The search key is consumed on both press and release, so it does nothing. Volume
	        // keys are consumed only on press, so their release returns false.
	        if (KeyEvent.KEYCODE_SEARCH == keyCode)
	        {
	        	handled = true;
	        }
	        else
	        {
	            switch (event.getAction())
	            {
	                case KeyEvent.ACTION_DOWN:
	                    if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
	                    {
	                    	setting.gameState.volumeUp();
	                        handled = true;
	                    }
	                    else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
	                    {
	                    	setting.gameState.volumeDown();
	                        handled = true;
	                    }
	                    break;
	            }
	        }

	        return handled;
	    }

}
