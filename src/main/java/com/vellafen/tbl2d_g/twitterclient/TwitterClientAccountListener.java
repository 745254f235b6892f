/*
 * Handles the confirm button of the timeline choice dialog. It marks the timeline as changed when
 * the pick differs from previousType, starts a fresh load task, saves the pick in private
 * preferences and closes the dialog.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class TwitterClientAccountListener implements DialogInterface.OnClickListener{

	 
	final TwitterClient client;
	private final Activity activity;
	

	TwitterClientAccountListener(TwitterClient client, Activity activity)
	{    
		this.client = client;
		this.activity = activity;
	}

    public void onClick(DialogInterface dialog, int which) {
    	// the choice differs from the previous one
    	if (client.previousType != client.timelineType)
    	{
    		client.timelineChanged = true;
    	}
    	// we start an asynchronous load task
		client.loadTask = new TwitterClientLoadTask(client, client);
		client.loadTask.execute(new Void[0]);
		
		// store the chosen timelineType
		SharedPreferences.Editor editor= activity.getSharedPreferences("TL_TAG", Context.MODE_PRIVATE).edit();
		editor.putLong("tag", client.timelineType);
		editor.commit();
		        	
		dialog.cancel();
    }
}
