/*
 * Works from onPageFinished alone. Pages whose URL does not start with session.callbackUrl are
 * ignored. On a matching page, the query after the first '?' is split on '&', a result is set only
 * when exactly two parameters are found, and the screen is then finished either way.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * WebView client for LoginActivity. It waits for the redirect to session.callbackUrl, hands back
 * oauth_token and oauth_verifier as the result, then closes the login screen.
 */
class OAuthRedirectClient extends WebViewClient {

	final LoginActivity loginActivity;

	OAuthRedirectClient(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	    super.onPageFinished(view, url);
	    if (url != null) {	    	
	        if (url.startsWith(this.loginActivity.session.callbackUrl)) {
	        	// Example: callbackUrl?oauth_token=A&oauth_verifier=B gives the two parameters in
	        	// either order, which yields token A and verifier B. A URL without '?' yields no
	        	// parameters.
	        	String[] urlParameters = url.split("\\?");
	        	String[] separatedParameters = urlParameters.length > 1 ? urlParameters[1].split("&") : new String[0];
	        	String token = "";
	        	String verifier = "";

	        	// With any other parameter count, no result or extras are set here, and the
	        	// activity still finishes below.
	        	if (separatedParameters.length == 2) {

	        		if(separatedParameters[0].startsWith("oauth_token")) {
	        			token = separatedParameters[0].split("=")[1];
	        		} else if (separatedParameters[1].startsWith("oauth_token")) {
	        			token = separatedParameters[1].split("=")[1];
	        		}

	        		if(separatedParameters[0].startsWith("oauth_verifier")) {
	        			verifier = separatedParameters[0].split("=")[1];
	        		} else if (separatedParameters[1].startsWith("oauth_verifier")) {
	        			verifier = separatedParameters[1].split("=")[1];
	        		}	        		

	        		// The launching intent is reused as the result data, so its existing extras,
	        		// such as auth_url, go back along with the token and verifier.
	        		Intent intent = this.loginActivity.getIntent();
	        		intent.putExtra("oauth_token", token);
	        		intent.putExtra("oauth_verifier", verifier);
	        		this.loginActivity.setResult(Activity.RESULT_OK, intent);
	        		// This flag is cleared only on this two-parameter path, and before finish is
	        		// called.
	        		this.loginActivity.cancelOnDestroy = false;
	        	}

	        	// The web content is replaced by an empty black layout before finishing, so the
	        	// callback page is no longer shown while the activity closes.
	        	LinearLayout lnr = new LinearLayout(this.loginActivity.context);
	        	lnr.setBackgroundColor(Color.BLACK);
	        	this.loginActivity.setContentView(lnr);        	
	        	this.loginActivity.finish();
	        }
	    }
	}
}
