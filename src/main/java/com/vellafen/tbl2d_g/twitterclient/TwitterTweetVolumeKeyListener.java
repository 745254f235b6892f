/*
 * Dialog key handler for the tweet screen that sends volume key-downs to the tweet's scene manager
 * and consumes them.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterTweetVolumeKeyListener implements DialogInterface.OnKeyListener{

    final TwitterTweet tweet;
	
	TwitterTweetVolumeKeyListener(TwitterTweet tweet)
    {
    	this.tweet = tweet;
    }


    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		
		boolean res =true;
	    
        // Search is consumed. Back and other non-volume keys return false, so the dialog handles
        // them itself.
        if (KeyEvent.KEYCODE_SEARCH != keyCode)
        {
        	// The up event of a volume key is not consumed.
        	switch(event.getAction())
    		{  
    			case KeyEvent.ACTION_DOWN:
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_UP)
    				{	// raise volume
    					tweet.sceneManager.volumeUp();
    					return true;
    				}
    				if (event.getKeyCode()==KeyEvent.KEYCODE_VOLUME_DOWN)
    				{	// lower volume
    					tweet.sceneManager.volumeDown();
    					return true;
    				}
    		}
        	res = false;
        }
        
        return res;
    }

}
