/*
 * On click, retweets the details' tweet through its twitter object, passing the id as a decimal
 * string, then shows whether that succeeded.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class ShareClickListener implements DialogInterface.OnClickListener {

	final TweetDetails details;

	ShareClickListener(TweetDetails details) {
		this.details = details;
	}

	public void onClick(DialogInterface dialog, int which) {
		boolean success = this.details.retweet(this.details.twitter, String.valueOf(this.details.tweet.id));
		this.details.showRetweetResult(success);		
	}

}
