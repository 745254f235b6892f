/*
 * Plain holder for one tweet's author names, icon, text, creation time and numeric id.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.graphics.drawable.Drawable;

public class TweetData {

	public String userName;
	public String screenName;	
	public Drawable icon;
	public String text;
	public String createdAt;
	public long id;	
}
