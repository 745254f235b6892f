/*
 * Dialog button handler that finishes the tweet activity only when it was built with finish set to
 * true; otherwise the click does nothing.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterTweetFinishListener implements DialogInterface.OnClickListener{

	final TwitterTweet tweet;
	private final boolean finishOnClick;
	
	TwitterTweetFinishListener(TwitterTweet tweet, boolean finish)
	{
		this.tweet = tweet;
		this.finishOnClick = finish;
	}
	
    public void onClick(DialogInterface dialog, int which) {
    	if(finishOnClick)
        	tweet.finish();
    }
}
