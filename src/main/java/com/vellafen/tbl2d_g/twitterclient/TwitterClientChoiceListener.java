package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterClientChoiceListener implements DialogInterface.OnClickListener{
	

	final TwitterClient client;
	
	TwitterClientChoiceListener(TwitterClient client)
	{
		this.client = client;
	}
	
	/**
	 * Stores the picked item index; Back can restore it from previousType.
	 */
	public void onClick(DialogInterface d, int which) {
			client.timelineType = which;

	};

}
