/*
 * Shows the authorization page named by the "auth_url" extra in a full-screen WebView whose
 * navigation is handled by OAuthRedirectClient. On destroy it reports RESULT_CANCELED unless
 * cancelOnDestroy has been cleared, and on resume it detaches the shared Live2D scene manager from
 * this screen.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;

/**
 * Activity used to get Twitter authentication token from user.
 */
public class LoginActivity extends Activity {
	TwitterTokenManager session = TwitterTokenManager.getInstance();
    private Live2DSceneManager sceneManager = Live2DSceneManager.getInstance();
    /**
     * While true, onDestroy sets RESULT_CANCELED with the launching intent as the result.
     */
    boolean cancelOnDestroy = true;
    Context context=this;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.setWebViewClient(new OAuthRedirectClient(this));
        // The launching intent must carry extras. getExtras() returns null when there are none,
        // and this line then throws.
        webView.loadUrl(getIntent().getExtras().getString("auth_url"));
    }
	
 	@Override
 	protected void onDestroy() {
 		super.onDestroy();
 		if (cancelOnDestroy)
         	setResult(Activity.RESULT_CANCELED, getIntent());
 	}
    

    @Override
    protected void onResume() {
		super.onResume();
		this.sceneManager.detach(this);

	}
	
 	
}
