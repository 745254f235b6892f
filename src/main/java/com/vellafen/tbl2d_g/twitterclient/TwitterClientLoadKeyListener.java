/*
 * Key handler for the loading spinner shown by the load task; it reaches the scene manager through
 * the task's client.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterClientLoadKeyListener implements DialogInterface.OnKeyListener{

	final TwitterClientLoadTask task;
	
	TwitterClientLoadKeyListener(TwitterClientLoadTask t) {
		task = t;
	}
	
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

    	boolean res = true;
    	// Search is swallowed here. Back returns false, so the cancelable dialog handles it and
    	// the task's onCancel runs.
    	if (KeyEvent.KEYCODE_SEARCH != keyCode)
        {
        	switch(event.getAction())
    		{  
    			case KeyEvent.ACTION_DOWN:
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP)
    				{	// raise volume
    					task.client.sceneManager.volumeUp();
    					return true;
    				}
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)
    				{	// lower volume
    					task.client.sceneManager.volumeDown();
    					return true;
    				}
    		}
        	res = false;
        }
		return res;

    }
}
