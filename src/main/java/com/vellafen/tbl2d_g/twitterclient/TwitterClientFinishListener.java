/*
 * Dialog button handler that finishes the client activity, whichever button index is passed in.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterClientFinishListener implements DialogInterface.OnClickListener{

	final TwitterClient client;
	
	TwitterClientFinishListener(TwitterClient client)
	{
		this.client = client;
	}
	
	 public void onClick(DialogInterface dialog, int which) {
		 client.finish();        	
     }
		
}
