/*
 * Posts the text in the tweet field, read as typed at click time, through the session, then shows
 * a result dialog with the success flag.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterTweetSendListener implements DialogInterface.OnClickListener{

	final TwitterTweet tweet;
	TwitterTweetSendListener(TwitterTweet tweet)
	{
		this.tweet = tweet;
	}
	public void onClick(DialogInterface dialog, int which) {
		
		boolean result = tweet.session.postTweet(tweet.tweetText.getText().toString());
		tweet.showResultDialog(result);
	
	}
	
}
