/*
 * Dialog key handler that turns volume key-downs into volume changes on the scene manager.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterClientVolumeKeyListener implements DialogInterface.OnKeyListener{
	
	final TwitterClient client;
	
	TwitterClientVolumeKeyListener(TwitterClient client)
	{
		this.client = client;
	}
	

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	boolean res = true;
    	// Search and Back both skip to returning true, so Back is consumed and cannot close the
    	// dialog; other keys fall through.
    	if (KeyEvent.KEYCODE_SEARCH != keyCode && KeyEvent.KEYCODE_BACK != keyCode)
        {
        	// The up event of a volume key reaches res = false and is passed on.
        	switch(event.getAction())
    		{  
    			case KeyEvent.ACTION_DOWN:
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP)
    				{	// raise volume
    					client.sceneManager.volumeUp();
    					return true;
    				}
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)
    				{	// lower volume
    					client.sceneManager.volumeDown();
    					return true;
    				}
    		}
        	res = false;
        }
    	return res;
    }

}
