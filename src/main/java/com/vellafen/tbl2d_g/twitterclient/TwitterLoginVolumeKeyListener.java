/*
 * Dialog key handler for the login screen that forwards volume key presses to the login's scene
 * manager.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterLoginVolumeKeyListener implements DialogInterface.OnKeyListener{
	
	final TwitterLogin login;
	
	public TwitterLoginVolumeKeyListener(TwitterLogin login)
	{
		this.login = login;
	}
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	
    	boolean res = true;
        // Search is consumed outright. Back and other keys return false, so the dialog's default
        // handling runs.
        if (KeyEvent.KEYCODE_SEARCH != keyCode)
        {
	        	switch(event.getAction())
	    		{  
	    			// Only the key-down of a volume key changes the volume and is consumed; its
	    			// key-up returns false.
	    			case KeyEvent.ACTION_DOWN:
	    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP)
	    				{
	    					login.sceneManager.volumeUp();
	    					return true;
	    				}
	    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)
	    				{
	    					login.sceneManager.volumeDown();
	    					return true;
	    				}
	    		}
	        	res = false;
        }
		return res;
    }
}
