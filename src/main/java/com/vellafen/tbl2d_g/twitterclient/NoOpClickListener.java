/*
 * Dialog button listener whose click does nothing, so the dialog just closes through its default
 * button handling.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

	final TweetDetails details;

	NoOpClickListener(TweetDetails details) {
		this.details = details;
	}

	public void onClick(DialogInterface dialog, int which) {		
	}
}
