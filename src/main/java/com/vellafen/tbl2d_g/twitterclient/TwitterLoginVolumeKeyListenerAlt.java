/*
 * Dialog key handler for the login screen with the same rules as TwitterLoginVolumeKeyListener,
 * sending volume keys to the login's scene manager.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterLoginVolumeKeyListenerAlt implements DialogInterface.OnKeyListener  {

	final TwitterLogin login;
	
	public TwitterLoginVolumeKeyListenerAlt(TwitterLogin login)
	{
		this.login = login;
	}
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	
    	boolean res = true;
        // Returns true for Search without further checks. Returns false for Back and for any event
        // that is not a volume key-down.
        if (KeyEvent.KEYCODE_SEARCH != keyCode)
        {
	        	switch(event.getAction())
	    		{  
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
