/*
 * Dialog button handler for the login screen that calls logout on the login activity when pressed,
 * ignoring the button index.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterLoginRetryListener implements DialogInterface.OnClickListener {

	final TwitterLogin login;
	
	TwitterLoginRetryListener(TwitterLogin login)
	{
		this.login = login;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		login.logout();
		
	}

}
