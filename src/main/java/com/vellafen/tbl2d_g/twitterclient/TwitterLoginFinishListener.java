/*
 * Dialog button handler on the login screen that finishes the login activity, whatever button was
 * pressed.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterLoginFinishListener implements DialogInterface.OnClickListener {

	final TwitterLogin login;
	
	TwitterLoginFinishListener(TwitterLogin login)
	{
		this.login = login;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.finish();
		
	}

}
