/*
 * Keeps the OAuth access token, secret and user name in memory, mirrored in two private preference
 * files, and builds twitter4j clients from them. init must run before getInstance, which returns
 * null until then; each init builds a new instance that rereads the stored values. A token counts
 * as present only when both token and secret are non-empty, and only then is it attached to a
 * client or a post.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.Context;
import android.content.SharedPreferences;

import oauth.client.core.OAuthClient;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterTokenManager {

	// Singleton object
	private static TwitterTokenManager instance = null;
	

	private Context context;

	public final String consumerKey = "YOUR_CONSUMER_KEY";
	public final String consumerSecret = "YOUR_CONSUMER_SECRET";
	public final String callbackUrl = "myapp://oauth";
	
	private String token = "";
	private String secret = "";
	
	private String username = "";	
	
	public OAuthClient oauth;
	
	/**
	 * Reads the stored values first. When both are present it writes them back and prepares an
	 * OAuthClient; otherwise oauth stays null. Exceptions thrown in that step are dropped.
	 */
	private TwitterTokenManager(Context context){
		this.context = context;
				
		SharedPreferences pref = 
				context.getSharedPreferences("TWITTER_TOKEN", 
						Context.MODE_PRIVATE);
		token = pref.getString("token", "");
		secret = pref.getString("secret", "");
		
		pref = context.getSharedPreferences("TWITTER_USER", 
				Context.MODE_PRIVATE);
		username = pref.getString("username", "");
		
		if(hasToken())
		{
			try{
			saveToken(token, secret);
			oauth = new OAuthClient(consumerKey, consumerSecret);
			oauth.setToken(token, secret);
			}
	        catch(Exception e) {
	        }

		}
			 
	}
	
	/**
	 * Returns the singleton instance.
	 */
	public static TwitterTokenManager getInstance(){
		return instance;
	}
	
	/**
	 * Initializes the TwitterTokenManager static instance.
	 */
	public static void init(Context context){
		instance = new TwitterTokenManager(context);
		 
	}
	 
	/**
	 * The fields are updated before the commit, so hasToken and getAccessToken see the new pair at
	 * once.
	 */
	public void saveToken(String token, String secret){
		this.token = token;
		this.secret = secret;
		
		SharedPreferences pref = 
				context.getSharedPreferences("TWITTER_TOKEN", 
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("token", token);
		editor.putString("secret", secret);
		editor.commit();
	}
	 
	/**
	 * Returns true only when updateStatus finishes without throwing; any exception yields false.
	 * The request runs on the calling thread.
	 */
	public boolean postTweet(String tweetText){
		boolean success = false;
		try{
			Twitter twitter = new TwitterFactory().getInstance();
			twitter.setOAuthConsumer(consumerKey, consumerSecret);
			if(hasToken())
				twitter.setOAuthAccessToken(getAccessToken());
			twitter.updateStatus(tweetText);
			success = true;
		}catch(Exception e){
			success = false;			
		}
		return success;
	}
	
	public Twitter createTwitter()
	{
		Twitter twitter = new TwitterFactory().getInstance();
        twitter.setOAuthConsumer(consumerKey, consumerSecret);
        if(hasToken())
			twitter.setOAuthAccessToken(getAccessToken());
		return twitter;
	}
	 
	void saveUsername(String username){
		this.username = username;
		
		SharedPreferences pref = 
				context.getSharedPreferences("TWITTER_USER", 
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("username", username);
		editor.commit();
	}
	 
	public AccessToken getAccessToken(){
		AccessToken accessToken = new AccessToken(token, secret);
		return accessToken;
	}
	 
	public boolean hasToken(){	 
		// Both parts must be non-empty. A stored token with an empty secret gives false.
		return (token.length()!=0 && secret.length()!=0);
	}	
	
	String getUsername(){
		return username;
	}
}
