/*
 * Dialog button listener that finishes the given TweetDetails screen when it was built with
 * shouldFinish true, and otherwise does nothing on click.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final TweetDetails details;
	private final boolean shouldFinish;

	FinishOnClickListener(TweetDetails details, boolean shouldFinish) {
		this.details = details;
		this.shouldFinish = shouldFinish;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (shouldFinish)
			details.finish();
	}

}
