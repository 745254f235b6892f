/*
 * Shows one tweet, passed in as intent extras, on a full-screen page themed by the selected
 * character, with reply, retweet and quote buttons along the bottom. onCreate reads the button
 * mode from preferences and fills a TweetData before buildLayout, which creates every view the
 * other lifecycle methods use. Button touches pass from onTouch to handleButtonTouch. A press
 * darkens the button, and a release opens the tweet editor with prefilled text or a retweet
 * confirmation. Either way, the login screen opens instead when no token is stored. onResume and
 * onPause start and stop the battery header and set sceneManager.started.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

public class TweetDetails extends Activity implements View.OnTouchListener, LayoutConstants {

	Live2DSceneManager sceneManager = Live2DSceneManager.getInstance();
	private GameSettings config = GameSettings.getInstance();
	private TwitterTokenManager session = TwitterTokenManager.getInstance();

	/**
	 * Rebuilt with the consumer key and the stored access token each time retweet is released
	 * while a token exists.
	 */
	Twitter twitter;
    private LinearLayout rootLayout;
    private LinearLayout buttonBar;
    private BatteryView header;
    private LinearLayout footerBar;
    /**
     * Filled from the intent extras in onCreate, before buildLayout reads it.
     */
    TweetData tweet;
    private ImageView menuIcon;
    private ImageView replyButton;
    private ImageView retweetButton;
    private ImageView quoteButton;
	// モード 3 ではボタンを無効化
    private int mode = 2;
    /**
     * onCreate reads mode from the long stored under TAG_TAG in this preference file, defaulting
     * to 2.
     */
    private static final String PREFS_TAG = "TL_TAG";
    private static final String TAG_TAG = "tag";
	
	/**
	 * Drops the bitmap references held by the tweet, the backgrounds and the buttons. Every field
	 * here is assigned in onCreate and buildLayout.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tweet.icon = null;
		rootLayout.setBackgroundDrawable(null);
		footerBar.setBackgroundDrawable(null);
		header.recycle();
		replyButton.setImageBitmap(null);
		retweetButton.setImageBitmap(null);
		quoteButton.setImageBitmap(null);
	}
	
	/**
	 * requestWindowFeature must come before setContentView, which is why it is called first and
	 * setContentView last. The vertical tree is header, buttonBar, the document panel (weight 1)
	 * and footerBar.
	 */
	private void buildLayout() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 1.0f));

		header = new BatteryView(this);
		header.setEnabled(false);
		// The cast applies to the screen height before the integer math. For a height of 1280,
		// 1280 * 7 / 100 gives 89 pixels.
		header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int)sceneManager.getScreenHeight() * 7/100));
		rootLayout.addView(header);
		
		buttonBar = new LinearLayout(this);
		buttonBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)sceneManager.getScreenHeight() * 7/100));
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		
		rootLayout.addView(buttonBar);
		
		menuIcon = new ImageView(this);
		menuIcon.setImageBitmap(AppUtil.loadBitmap("menu_twitter.png"));
		menuIcon.setLayoutParams(fillParent);
		menuIcon.setScaleType(ImageView.ScaleType.FIT_START);
		buttonBar.addView(menuIcon);
		
		LinearLayout docLayout = new LinearLayout(this);
		docLayout.setOrientation(LinearLayout.VERTICAL);
		docLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,1.0f));
		docLayout.setPadding(10, 20, 10, 10);

		LinearLayout documentBackground = new LinearLayout(this);
		documentBackground.setOrientation(LinearLayout.VERTICAL);
		// Half-opaque white panel (alpha 128 of 255) behind the name, text and time.
		documentBackground.setBackgroundColor(Color.argb(128, 255, 255, 255));
		documentBackground.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,1.0f));
		docLayout.addView(documentBackground);
		
		LinearLayout docCharaLayout = new LinearLayout(this);
		docCharaLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The name row is one fifth of the screen height, for example 256 pixels on a 1280-pixel
		// screen.
		docCharaLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(sceneManager.getScreenHeight()/5.0f)));
		docCharaLayout.setPadding(20, 20, 20, 0);
		   

		ImageView thumbnailView = new ImageView(this);
		thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		// icon is null when the extras carried no usable icon bytes, and the thumbnail is then
		// left empty.
		if(tweet.icon != null){
			thumbnailView.setImageBitmap(((BitmapDrawable)tweet.icon).getBitmap());
		}
		
		thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		thumbnailView.setPadding(30, 30, 30, 30);

		TextView nameText = new TextView(this);
		nameText.setText(tweet.userName);
		nameText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		nameText.setTextColor(Color.BLACK);
		nameText.setTextSize(18);
		
		docCharaLayout.addView(thumbnailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT,2.0f));
		docCharaLayout.addView(nameText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,1.0f));
		documentBackground.addView(docCharaLayout);

		TextView content = new TextView(this);
		content.setText(tweet.text);
		content.setTextColor(Color.BLACK);
		content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		content.setPadding(20,20,20,20);
		content.setTextSize(18);
		// Turns web URLs in the tweet text into clickable links.
		Linkify.addLinks(content, Linkify.WEB_URLS);
		documentBackground.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView timeText = new TextView(this);
		timeText.setText(tweet.createdAt);
		timeText.setTextColor(Color.BLACK);
		timeText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		timeText.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
		timeText.setPadding(0,0,20,10);
		timeText.setTextSize(16);

		documentBackground.addView(timeText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		footerBar = new LinearLayout(this);
		footerBar.setGravity(Gravity.BOTTOM);
		// The footer is one tenth of the screen height, for example 128 pixels on a 1280-pixel
		// screen.
		footerBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(sceneManager.getScreenHeight()/10.0f),1.0f));
		footerBar.setOrientation(LinearLayout.HORIZONTAL);
		footerBar.setGravity(Gravity.CENTER);

		footerBar.setPadding(15, 10, 15, 10);
		
		replyButton = new ImageView(this);
		retweetButton = new ImageView(this);
		quoteButton = new ImageView(this);
		
		// Character values 0 to 3 pick the theme images. Any other value leaves the backgrounds
		// and button images unset.
		if(config.character == 0){
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_tiger.png")));
			footerBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_tiger.png")));
			
			replyButton.setImageBitmap(AppUtil.loadBitmap("icon_reply_tiger.png"));
			retweetButton.setImageBitmap(AppUtil.loadBitmap("icon_retweet_tiger.png"));
			quoteButton.setImageBitmap(AppUtil.loadBitmap("icon_quote_tiger.png"));			

		}else if(config.character == 1){
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_bunny.png")));
			footerBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_bunny.png")));
			replyButton.setImageBitmap(AppUtil.loadBitmap("icon_reply_bunny.png"));
			retweetButton.setImageBitmap(AppUtil.loadBitmap("icon_retweet_bunny.png"));
			quoteButton.setImageBitmap(AppUtil.loadBitmap("icon_quote_bunny.png"));			
		}else if (config.character == 2)
		{
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_ivan.png")));
			footerBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_ivan.png")));
			replyButton.setImageBitmap(AppUtil.loadBitmap("icon_reply_ivan.png"));
			retweetButton.setImageBitmap(AppUtil.loadBitmap("icon_retweet_ivan.png"));
			quoteButton.setImageBitmap(AppUtil.loadBitmap("icon_quote_ivan.png"));			
			
		}else if (config.character == 3)
		{
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_keith.png")));
			footerBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_keith.png")));
			replyButton.setImageBitmap(AppUtil.loadBitmap("icon_reply_keith.png"));
			retweetButton.setImageBitmap(AppUtil.loadBitmap("icon_retweet_keith.png"));
			quoteButton.setImageBitmap(AppUtil.loadBitmap("icon_quote_keith.png"));			
		}
		
		// In mode 3 the buttons get no touch listener and are drawn at alpha 128 of 255. Every
		// other mode value makes them active.
		if(this.mode != 3){
			replyButton.setOnTouchListener(this);
			retweetButton.setOnTouchListener(this);
			quoteButton.setOnTouchListener(this);
		}
		else{
			replyButton.setAlpha(128);
			retweetButton.setAlpha(128);
			quoteButton.setAlpha(128);
		}
		
		replyButton.setLayoutParams(fillWeighted);
		retweetButton.setLayoutParams(fillWeighted);
		quoteButton.setLayoutParams(fillWeighted);
		replyButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		retweetButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		quoteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		footerBar.addView(replyButton);
		footerBar.addView(retweetButton);
		footerBar.addView(quoteButton);
		RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int)(sceneManager.getScreenHeight()/10.0f));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rootLayout.addView(docLayout);
		rootLayout.addView(footerBar, params);
		setContentView(rootLayout);		
	}

	/**
	 * Only the three footer buttons are routed to handleButtonTouch. Touches on any other view
	 * return false.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean res = false;
		if(v == replyButton){
			res = handleButtonTouch(replyButton, event);
		}else if(v == retweetButton){
			res = handleButtonTouch(retweetButton, event);
		}else if(v == quoteButton){
			res = handleButtonTouch(quoteButton, event);
		}
		return res;
	}
	
	private boolean handleButtonTouch(ImageView v, MotionEvent event){
		// ACTION_DOWN のみ true を返し、続くイベントを受け取る
		boolean res = true;
		// ACTION_MASK strips the pointer-index bits. A press tints the button with 100-alpha black
		// over its pixels, and a release clears the tint with a fully transparent colour.
		switch(event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	v.setColorFilter(Color.argb(100,0,0,0), PorterDuff.Mode.SRC_ATOP);
            break;
        	
        case MotionEvent.ACTION_UP:
			v.setColorFilter(Color.argb(0,0,0,0), PorterDuff.Mode.SRC_ATOP);
			if (v == replyButton) {
				if (session.hasToken()) {
					// リプライ
					Intent intent = new Intent(this, TwitterTweet.class);
					String tmpStr = "";
					// For userName "abc" the reply text becomes "@abc  #tigerbunny_mph ", and the
					// cursor extra is set to true.
					tmpStr ="@" + tweet.userName + "  #tigerbunny_mph ";
					intent.putExtra("text", tmpStr);
					intent.putExtra("cursor", true);
					startActivity(intent);
				} else {
					// 未ログインのときはログイン画面へ遷移
					Intent intent = new Intent(this, TwitterLogin.class);
					startActivity(intent);
				}
			} else if (v == retweetButton) {
				if (session.hasToken()){
					// No retweet is sent here. The configured instance is kept in the twitter
					// field and the confirmation dialog is shown next.
					this.twitter = new TwitterFactory().getInstance();
					this.twitter.setOAuthConsumer("YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET");
					this.twitter.setOAuthAccessToken(session.getAccessToken());
					showRetweetConfirm(tweet.text);
				} else {
					// 未ログインのときはログイン画面へ遷移
					Intent intent = new Intent(this, TwitterLogin.class);
					startActivity(intent);
				}
			} else if (v == quoteButton) {
				if (session.hasToken()) {
					// 引用
					Intent intent = new Intent(this, TwitterTweet.class);
					String tmpStr = "";
					
					// For userName "abc" and text "hi" the quote text becomes " RT@abc hi", with a
					// leading space.
					tmpStr +=" RT@" + tweet.userName + " " + tweet.text;
					intent.putExtra("text", tmpStr);
					startActivity(intent);
				} else {
					// 未ログインのときはログイン画面へ遷移
					Intent intent = new Intent(this, TwitterLogin.class);
					startActivity(intent);
				}
			}
			// The gesture ends here, so false is returned after the action has been started.
			res = false;
			break;	
		default:
			res = false;
			break;
		}
		return res;
	}
	
	/**
	 * @param twitter
	 *            認証済み Twitter インスタンス
	 * @param status_id
	 *            リツイートするツイートのID
	 * @return true: 成功
	 */
	public boolean retweet(Twitter twitter, String status_id) {
		// The id string is parsed to a long first. A parse failure or a TwitterException prints
		// its stack trace and leaves s null. The method returns true only when retweetStatus
		// returned a status.
		Status s = null;
		try {
			s = twitter.retweetStatus(Long.parseLong(status_id));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return ((s == null) ? false : true);
	}
	
	/**
	 * Shows the tweet text for confirmation. OK goes to ShareClickListener and cancel goes to
	 * NoOpClickListener. Nothing is sent by this method itself.
	 */
	private void showRetweetConfirm(String content){
		TextView contentView = new TextView(this);
		contentView.setTextColor(Color.WHITE);
		contentView.setTextSize(18);
		contentView.setText(content);
		new AlertDialog.Builder(this).setTitle("この内容でリツイートしますか？").setView(contentView).setPositiveButton("OK", new ShareClickListener(this)).setNegativeButton("キャンセル", new NoOpClickListener(this)).create().show();
	}

	/**
	 * Package-visible so listeners in this package can call it. The result chooses the success or
	 * failure title and message, and it is also passed to FinishOnClickListener for the OK button.
	 */
	void showRetweetResult(boolean result){
		String title = "";
		String content = "";
		if(result == true){
			title = "ツイート成功";
			content = "ツイートに成功しました";
		}else{
			title = "ツイート失敗";
			content  = "ツイートに失敗しました";
		}
		
		TextView contentView = new TextView(this);
		contentView.setText(content);
		contentView.setTextSize(18);
		contentView.setTextColor(Color.WHITE);
		contentView.setPadding(5,5,5,5);

		new AlertDialog.Builder(this).setTitle(title).setView(contentView).setOnKeyListener(new VolumeKeyListener(this)).setPositiveButton("OK", new FinishOnClickListener(this, result)).create().show();	
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// super runs first so views still see every key, but returning true marks every key as
		// consumed. Back finishes the screen and the volume keys are passed to sceneManager, all on
		// key down only.
		super.dispatchKeyEvent(event);
		int keyAction = event.getAction();
		switch(keyAction) {
		  case KeyEvent.ACTION_DOWN:
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.finish();
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				sceneManager.volumeUp();
			}else if( event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				sceneManager.volumeDown();
			}
		}
		return true;
	}

	/**
	 * Returning false stops Activity's default back-key tracking, so back finishes the screen only
	 * through dispatchKeyEvent.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
		 
	
	/**
	 * mode must be read and tweet filled before buildLayout, because buildLayout uses both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    SharedPreferences prefs = getSharedPreferences( PREFS_TAG, MODE_PRIVATE );
	    // A missing preference gives 2, and the stored long is narrowed to int.
	    long tag = prefs.getLong(TAG_TAG, 2L);
        mode = (int) tag;
		tweet = new TweetData();
		
		Bundle intentBundle = getIntent().getExtras();

		// Without extras the tweet fields keep whatever TweetData starts with, and the layout is
		// still built.
		if(intentBundle != null){
			tweet.userName = intentBundle.getString("name");
			tweet.createdAt = intentBundle.getString("time");
			tweet.text = intentBundle.getString("text");
			tweet.id =  intentBundle.getLong("id");
			// When extras exist, the icon extra must be present as well. getByteArray returns null
			// for a missing key, and py.length would then throw. An array of length 0 or 1 means
			// no icon.
			byte[] py = intentBundle.getByteArray("icon");
			if(py.length > 1){
				InputStream streamicon = new ByteArrayInputStream(py);
				tweet.icon = new BitmapDrawable(streamicon);
			}
			else{
				tweet.icon = null;
			}
		}
		buildLayout();
	}


	/**
	 * Stops the battery header's listener and marks the scene as not started while the screen is
	 * hidden.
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
		// Listening restarts with the same application context that onPause uses to stop it.
		header.startListening(getApplicationContext());
		sceneManager.started = true;
		// sceneManager.started and attach are set on every resume, matching the reset of started in
		// onPause.
		this.sceneManager.attach(this, header);
	}

}
