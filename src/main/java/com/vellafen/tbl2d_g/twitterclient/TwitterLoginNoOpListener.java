/*
 * Dialog button handler for the login screen whose click does nothing beyond the dialog's own
 * default handling.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.DialogInterface;

class TwitterLoginNoOpListener implements DialogInterface.OnClickListener {

	final TwitterLogin login;
	
	TwitterLoginNoOpListener(TwitterLogin login)
	{
		this.login = login;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing		
	}

}
