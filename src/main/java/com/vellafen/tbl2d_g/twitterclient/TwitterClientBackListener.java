/*
 * Key handler for the timeline choice dialog. Back undoes an unconfirmed pick, and volume keys go
 * to the scene manager.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterClientBackListener implements DialogInterface.OnKeyListener{
	
	final TwitterClient client;
	
	TwitterClientBackListener(TwitterClient client)
	{
		this.client = client;
	}
	

    /**
     * Returning true consumes the key. Search is always swallowed. Back restores timelineType from
     * previousType and cancels the dialog, yet still returns false.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean res = true;
        if (KeyEvent.KEYCODE_SEARCH != keyCode )
        {
        	if (KeyEvent.KEYCODE_BACK == keyCode)
        	{
        		 // Undoes the pick made by the choice listener, so closing the dialog with Back
        		 // leaves the shown timeline in place.
        		 client.timelineType = client.previousType;
        	     dialog.cancel();
        	}
        	
        	// Only the key-down of a volume key is consumed; its key-up and every other key return
        	// false.
        	switch(event.getAction())
    		{  
    			case KeyEvent.ACTION_DOWN:
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP)
    				{
    					client.sceneManager.volumeUp();
    					return true;
    				}
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)
    				{
    					client.sceneManager.volumeDown();
    					return true;
    				}
    		}
        	res = false;
        }

		return res;
	}

}
