/*
 * Shows a full-screen page with one button that links or unlinks a Twitter account through OAuth.
 * onCreate fetches a request token for session.callbackUrl and then builds the layout. A touch-up
 * on the button opens LoginActivity when the session has no token, and a logout confirmation when
 * it has one. onActivityResult exchanges the returned verifier for an access token and stores it
 * in the shared TwitterTokenManager, along with a new OAuthClient and the screen name. The
 * BatteryView header's listening and the scene manager's started flag follow onResume and onPause.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import oauth.client.core.OAuthClient;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterLogin extends Activity implements OnTouchListener, LayoutConstants {
	
	ConfigurationBuilder configBuilder;
	Configuration configuration;
	/**
	 * Used for both the request-token step in onCreate and the access-token step in
	 * onActivityResult, so the same instance must live across both.
	 */
	private OAuthAuthorization oauth;
	/**
	 * Null until onCreate fetches it, and stays null if that fetch throws; startLoginActivity
	 * checks for this.
	 */
	private RequestToken requestToken;
	private TwitterTokenManager session;
	Live2DSceneManager sceneManager;
	private GameSettings settings;
	
	private LinearLayout rootLayout;
	private LinearLayout buttonRow;
	private ImageView logoView;
	private LinearLayout buttonContainer;
	private ImageView loginButton;	
	private BatteryView header;
	
	/**
	 * The three singletons are fetched at construction, so they are ready before onCreate builds
	 * the layout.
	 */
	public TwitterLogin() {
		session = TwitterTokenManager.getInstance();
		sceneManager = Live2DSceneManager.getInstance();
		settings = GameSettings.getInstance();
	}
	
	/**
	 * Every event first goes through the default dispatch, and the method then always reports it
	 * as handled. A back key-down finishes the screen and returns at once. Volume key-downs are
	 * routed to the scene manager's volumeUp or volumeDown.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		super.dispatchKeyEvent(event);

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.finish();
				return true;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				sceneManager.volumeUp();
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				sceneManager.volumeDown();
			}
			break;
			
		case KeyEvent.ACTION_UP:
			break;

		default:
			break;
		}
		return true;
	}
	
	/**
	 * Returning true on ACTION_DOWN keeps the gesture coming to this listener, so the UP arrives
	 * here. The black filter at alpha 100 of 255 shades the button while pressed, and UP clears it
	 * with alpha 0. On UP, session.hasToken() decides between login and the logout confirmation.
	 * Other actions, such as MOVE, return false.
	 */
	private boolean handleButtonTouch(ImageView whichView, MotionEvent event) {		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			whichView.setColorFilter(Color.argb(100, 0, 0, 0),Mode.SRC_ATOP);
			return true;								
		case MotionEvent.ACTION_UP:			
			whichView.setColorFilter(Color.argb(0, 0, 0, 0), Mode.SRC_ATOP);
			if (whichView == loginButton) {
				if (!session.hasToken()) {
					return startLoginActivity();
				} else {
					showLogoutConfirm();
				}
			} 
			break;									
		}
		return false;
	}
	
	/**
	 * The positive button goes to TwitterLoginRetryListener and the negative one to
	 * TwitterLoginNoOpListener. Keys pressed while the dialog is open go to
	 * TwitterLoginVolumeKeyListenerAlt.
	 */
	private void showLogoutConfirm() {
		TextView dialogText = new TextView(this);
		dialogText.setText("現在のツイッターアカウント連携を解除しますか？");
		dialogText.setTextSize(18);
		dialogText.setTextColor(Color.WHITE);
		dialogText.setPadding(5,5,5,5);
		new AlertDialog.Builder(this)
		.setTitle("既にアカウント連携中です")
		.setView(dialogText)
		.setOnKeyListener(new TwitterLoginVolumeKeyListenerAlt(this))
		.setPositiveButton("はい", new TwitterLoginRetryListener(this))
		.setNegativeButton("いいえ", new TwitterLoginNoOpListener(this))
		.create()
		.show();
	}
	
	/**
	 * Writes empty "user" and "pass" values into the private TWITTER_TOKEN preferences and commits
	 * them synchronously. It then saves an empty token pair in the session before showing the
	 * result dialog.
	 */
	final void logout() {	
		SharedPreferences.Editor editor = getSharedPreferences("TWITTER_TOKEN", MODE_PRIVATE).edit();
		editor.putString("user", "");
		editor.putString("pass", "");
		editor.commit();
		session.saveToken("", "");
		showResultDialog();
	}
	
	/**
	 * Shared by login and logout. The title and message are picked from session.hasToken() at call
	 * time, so this must run after the token has been saved or cleared. OK goes to
	 * TwitterLoginFinishListener.
	 */
	private void showResultDialog() {
		String dialogTitle = "";
		String dialogMessage = "";
		TextView dialogText = new TextView(this);		
		if (session.hasToken()) {
			dialogTitle = "認証成功";
			dialogMessage = "ツイッター送信機能が利用可能になりました";
		} else {
			dialogTitle = "ツイッター連携解除";
			dialogMessage	= "ツイッター連携解除に成功しました";
		}		
		dialogText.setText(dialogMessage);
		dialogText.setTextSize(18);
		dialogText.setTextColor(Color.WHITE);
		dialogText.setPadding(5,5,5,5);
		dialogText.setGravity(Gravity.CENTER);
		new AlertDialog.Builder(this)
		.setTitle(dialogTitle)
		.setView(dialogText)
		.setPositiveButton("OK", new TwitterLoginFinishListener(this))
		.setOnKeyListener(new TwitterLoginVolumeKeyListener(this))
		.create()
		.show();		
	}

	/**
	 * Opens LoginActivity with the authorization URL of the request token fetched in onCreate. The
	 * answer arrives in onActivityResult. Returns false, so the UP touch is not reported as
	 * consumed. Without a request token, as when fetching it failed, nothing opens.
	 */
	private boolean startLoginActivity() {
	    if (requestToken == null) return false;
	    Intent intent = new Intent(this, LoginActivity.class);
	    intent.putExtra("auth_url", requestToken.getAuthorizationURL());
	    startActivityForResult(intent, 0);
	    return false;
	}
	
	/**
	 * Only RESULT_OK leads to the exchange, and OAuthRedirectClient sets it together with the
	 * oauth_verifier extra. Any other result code does nothing. The exchange needs the same oauth
	 * and requestToken that produced the login URL. On TwitterException, nothing is saved and no
	 * dialog appears.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String oauthVerifier;
			try {
				oauthVerifier = data.getExtras().getString("oauth_verifier");
				AccessToken accessToken = oauth.getOAuthAccessToken(requestToken, oauthVerifier);
				session.saveToken(accessToken.getToken(), accessToken.getTokenSecret());
		        // A fresh OAuthClient is built from the consumer pair and given the new token and
		        // secret, so the session's client matches the account just stored.
		        session.oauth = new OAuthClient(session.consumerKey, session.consumerSecret);				
		        session.oauth.setTokenWithSecret(accessToken.getToken(), accessToken.getTokenSecret());		        
		        // Stores the screen name that came back with the access token.
		        session.saveUsername(accessToken.getScreenName());
		        showResultDialog();
			} catch (TwitterException e) {			
			}
		}
	}
	
	/**
	 * requestWindowFeature must run before setContentView, so both window calls open this method
	 * and setContentView closes it. Strip heights are 7% of the screen height in integer math, and
	 * the cast applies to the height first: 800 pixels gives 800*7/100 = 56.
	 */
	private void buildLayout () {		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		rootLayout = new LinearLayout(this);		
		rootLayout.setOrientation(LinearLayout.VERTICAL);		
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));

		header = new BatteryView(this);
		header.setEnabled(false);
		header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, ((int) sceneManager.getScreenHeight() * 7) / 100));		
		rootLayout.addView(header);
		
		buttonRow = new LinearLayout(this);
		buttonRow.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, ((int) sceneManager.getScreenHeight() * 7) / 100));
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);		
		rootLayout.addView(buttonRow);		

		logoView = new ImageView(this);
		logoView.setImageBitmap(AppUtil.loadBitmap("menu_twitter.png"));
		logoView.setLayoutParams(fillWeighted);
		logoView.setScaleType(ScaleType.FIT_START);
		buttonRow.addView(logoView);
		
		buttonContainer = new LinearLayout(this);
		buttonContainer.setLayoutParams(fillWeighted);
		buttonContainer.setGravity(Gravity.RIGHT);		
		buttonRow.addView(buttonContainer);

		// This activity is the touch listener only for loginButton; onTouch compares against this
		// field.
		loginButton = new ImageView(this);
		loginButton.setOnTouchListener(this);
		loginButton.setLayoutParams(fillParent);
		loginButton.setScaleType(ScaleType.FIT_END);
				
		// Character values 0 to 3 each select a background and a login or logout image, chosen by
		// whether the session already has a token. Any other value sets no background bitmap and
		// no button image.
		if (settings.character == 0) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_tiger.png")));
			if (!session.hasToken()) {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_login_tiger.png"));
			} else {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_logout_tiger.png"));
			}
		} else if (settings.character == 1) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_bunny.png")));
			if (!session.hasToken()) {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_login_bunny.png"));
			} else {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_logout_bunny.png"));
			}
		} else if (settings.character == 2) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_ivan.png")));
			if (!session.hasToken()) {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_login_ivan.png"));
			} else {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_logout_ivan.png"));
			}
		} else if (settings.character == 3) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_keith.png")));
			if (!session.hasToken()) {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_login_keith.png"));
			} else {
				loginButton.setImageBitmap(AppUtil.loadBitmap("icon_logout_keith.png"));
			}
		}		
		buttonContainer.addView(loginButton);
		setContentView(rootLayout);				
	}
	
	
	/**
	 * Drops the bitmaps set in buildLayout from their views after the default teardown. This
	 * relies on buildLayout having run in onCreate to fill these fields.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rootLayout.setBackgroundDrawable(null);		
		header.recycle();
		logoView.setImageBitmap(null);
		loginButton.setImageBitmap(null);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The request token uses session.callbackUrl as its callback, which OAuthRedirectClient
		// watches for. The token must exist before the login button is pressed.
		this.configBuilder = new ConfigurationBuilder();
        this.configBuilder.setOAuthConsumerKey(session.consumerKey);
        this.configBuilder.setOAuthConsumerSecret(session.consumerSecret);
        this.configuration = configBuilder.build();
        this.oauth = new OAuthAuthorization(this.configuration);
        oauth.setOAuthAccessToken(null);
        // If getting the request token fails, the layout is still built, and the login button
        // opens nothing.
        try {
            requestToken = oauth.getOAuthRequestToken(session.callbackUrl);
        } catch (TwitterException e) {            
        }
		buildLayout();		
	}

	/**
	 * Returning false here, and in onKeyUp, keeps the default Activity key handling, such as back,
	 * out of super.dispatchKeyEvent, so keys act only through dispatchKeyEvent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false; 
	}
	
	/**
	 * Stops the header listening and clears sceneManager.started. onResume undoes both and
	 * reattaches the scene manager to this activity and header.
	 */
	@Override
	protected void onPause() {		
		super.onPause();
		header.stopListening(getApplicationContext());					
		sceneManager.started = false;			
	}
	
	@Override
	protected void onResume() {		
		super.onResume();	
		header.startListening(getApplicationContext());					
		sceneManager.started = true;		
		sceneManager.attach(this, header);		
	}
	
	/**
	 * Only loginButton touches are handled; any other view gets false so the touch passes on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == loginButton) {
			return handleButtonTouch(loginButton, event);
		}
		return false;
	}      	  
}
