/*
 * Dialog button handler for the tweet screen that ignores both the click and the button index.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterTweetNoOpListener implements DialogInterface.OnClickListener{

	final TwitterTweet tweet;
	
	TwitterTweetNoOpListener(TwitterTweet tweet)
	{
		this.tweet = tweet;
	}
	
    public void onClick(DialogInterface dialog, int which) {
        // do nothing. no op.
    }
}
