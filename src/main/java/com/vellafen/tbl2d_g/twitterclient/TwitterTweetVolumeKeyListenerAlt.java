/*
 * Dialog key handler for the tweet screen with the same rules as TwitterTweetVolumeKeyListener.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TwitterTweetVolumeKeyListenerAlt implements DialogInterface.OnKeyListener{
	
    final TwitterTweet tweet;
    
	TwitterTweetVolumeKeyListenerAlt(TwitterTweet tweet)
    {
    	this.tweet = tweet;
    }
     

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	boolean res = true;
        // Search returns true at once. A volume key-down changes the volume through the scene
        // manager and returns true. Every other event, Back included, returns false.
        if (KeyEvent.KEYCODE_SEARCH != keyCode )
        {
        	switch(event.getAction())
    		{  
    			// The key-up of a volume key skips both checks and returns false.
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
