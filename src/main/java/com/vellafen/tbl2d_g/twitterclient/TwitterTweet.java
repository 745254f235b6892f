/*
 * Lets the user write a tweet of at most 140 characters and confirm before sending it. onCreate
 * takes the singletons and the optional "text" and "cursor" extras, then builds a full-screen
 * layout: a BatteryView strip, a row with a logo and the send button, and an editor with a
 * remaining-character counter. A touch-up on the send button opens a yes/no dialog, and its
 * positive button goes to TwitterTweetSendListener. showResultDialog reports the outcome and
 * passes it to TwitterTweetFinishListener. Volume keys go to the shared scene manager, and the
 * strip's listening and the started flag follow onResume and onPause.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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

public class TwitterTweet extends Activity implements OnTouchListener, LayoutConstants {
	
	TwitterTokenManager session;
	Live2DSceneManager sceneManager;
	GameSettings settings;
	
	/**
	 * Starting editor text from the "text" extra; when it is null or empty, buildLayout uses the
	 * preset hashtag text instead.
	 */
	private String initialText = "";
	/**
	 * From the "cursor" extra; false when the extra is absent, since Bundle.getBoolean defaults to
	 * false.
	 */
	private boolean cursorAtEnd = false;
	
	private LinearLayout rootLayout;
	private LinearLayout header;
	private LinearLayout buttonRow;	
	/**
	 * Holds the BatteryView strip at the top. onResume, onPause and onDestroy act on it.
	 */
	private BatteryView adView;
	
	private ImageView logoView;	
	private ImageView sendButton;
	
	EditText tweetText;
	TextView charCounter;
	
	/**
	 * Unlike TwitterLogin, a back key-down calls finish without returning, so the volume checks
	 * still run. Every event is reported as handled after the default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		super.dispatchKeyEvent(event);

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				this.finish();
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
	 * Returns true on ACTION_DOWN so that the UP is delivered here. UP removes the press shade and
	 * opens the confirmation dialog, then returns false like any other action.
	 */
	private boolean handleButtonTouch(ImageView whichView, MotionEvent event) {		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			whichView.setColorFilter(Color.argb(100, 0, 0, 0),Mode.SRC_ATOP);
			return true;								
		case MotionEvent.ACTION_UP:			
			whichView.setColorFilter(Color.argb(0, 0, 0, 0), Mode.SRC_ATOP);
			if (whichView == sendButton) {				
				this.showConfirmDialog();			
			} 
			break;									
		}
		return false;		
	}
	
	/**
	 * The title and message follow success, and the same flag is passed to
	 * TwitterTweetFinishListener for the OK button. Keys go to TwitterTweetVolumeKeyListenerAlt.
	 */
	final void showResultDialog(boolean success) {
		String dialogTitle = "";
		String dialogMessage = "";
		TextView dialogText = new TextView(this);		
		if (success) {
			dialogTitle = "ツイート成功";
			dialogMessage = "ツイートに成功しました";
		} else {
			dialogTitle = "ツイート失敗";
			dialogMessage = "ツイートに失敗しました";
		}		
		dialogText.setText(dialogMessage);
		dialogText.setTextSize(18);
		dialogText.setTextColor(Color.WHITE);
		dialogText.setPadding(5,5,5,5);
		new AlertDialog.Builder(this)
		.setTitle(dialogTitle)
		.setView(dialogText)
		.setOnKeyListener(new TwitterTweetVolumeKeyListenerAlt(this))
		.setPositiveButton("OK", new TwitterTweetFinishListener(this, success))
		.create()
		.show();
	}	
	
	/**
	 * Nothing is sent until the positive button runs TwitterTweetSendListener; the negative one
	 * goes to TwitterTweetNoOpListener.
	 */
	private void showConfirmDialog() {
		TextView dialogText = new TextView(this);
		dialogText.setText("この内容をツイートしますか？");
		dialogText.setTextSize(18);
		dialogText.setTextColor(Color.WHITE);
		dialogText.setPadding(5,5,5,5);
		new AlertDialog.Builder(this)
		.setTitle("ツイート")
		.setView(dialogText)
		.setOnKeyListener(new TwitterTweetVolumeKeyListener(this))
		.setPositiveButton("はい", new TwitterTweetSendListener(this))
		.setNegativeButton("いいえ", new TwitterTweetNoOpListener(this))
		.create()
		.show();
	}
	
	/**
	 * The window calls must come before setContentView at the end. With an 800-pixel screen, both
	 * strips are 56 px tall (800*7/100), the tweet panel is 373 px (5600/15 truncated), and the
	 * editor is 266 px (800/3).
	 */
	private void buildLayout () {		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		
		rootLayout = new LinearLayout(this);		
		rootLayout.setOrientation(LinearLayout.VERTICAL);		
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));				
		
		adView = new BatteryView(this);
		adView.setEnabled(false);
		adView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, ((int) sceneManager.getScreenHeight() * 7) / 100));		
		rootLayout.addView(adView);
		
		// This row holds the logo and the send button; it joins rootLayout only after the button
		// has been placed, so it sits below the BatteryView strip.
		header = new LinearLayout(this);
		header.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, ((int) sceneManager.getScreenHeight() * 7) / 100));
		header.setOrientation(LinearLayout.HORIZONTAL);		

		logoView = new ImageView(this);
		logoView.setImageBitmap(AppUtil.loadBitmap("menu_twitter.png"));
		logoView.setLayoutParams(fillWeighted);
		logoView.setScaleType(ScaleType.FIT_START);
		header.addView(logoView);

		buttonRow = new LinearLayout(this);
		buttonRow.setLayoutParams(fillWeighted);
		buttonRow.setGravity(Gravity.RIGHT);		
		header.addView(buttonRow);

		sendButton = new ImageView(this);
		sendButton.setOnTouchListener(this);
		sendButton.setLayoutParams(fillParent);
		sendButton.setScaleType(ScaleType.FIT_END);			
		// Character values 0 to 3 each pick a background and a send image; any other value leaves
		// both unset.
		if (settings.character == 0) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_tiger.png")));
			sendButton.setImageBitmap(AppUtil.loadBitmap("icon_send_tiger.png"));
		} else if (settings.character == 1) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_bunny.png")));
			sendButton.setImageBitmap(AppUtil.loadBitmap("icon_send_bunny.png"));
		} else if (settings.character == 2) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_ivan.png")));
			sendButton.setImageBitmap(AppUtil.loadBitmap("icon_send_ivan.png"));
		} else if (settings.character == 3) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_keith.png")));
			sendButton.setImageBitmap(AppUtil.loadBitmap("icon_send_keith.png"));
		}
		buttonRow.addView(sendButton);		
    	rootLayout.addView(header);    	
    	
    	LinearLayout rootInnerLayout = new LinearLayout(this);    	
    	rootInnerLayout.setOrientation(LinearLayout.VERTICAL);
    	// Weight 1 lets this inner column take the space left under the two strips.
    	rootInnerLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));    	
    	rootInnerLayout.setPadding(10,20,10,0);

    	LinearLayout tweetLayout = new LinearLayout(this);    	
    	tweetLayout.setOrientation(LinearLayout.VERTICAL);
    	tweetLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, ((int) sceneManager.getScreenHeight() * 7) / 15));    	    	
    	tweetLayout.setBackgroundColor(Color.argb(180, 255, 255, 255));    	    	
    	tweetLayout.setPadding(10,10,10,10);
    	
    	tweetText = new EditText(this);    	
    	tweetText.setHeight((int)sceneManager.getScreenHeight() / 3);
    	tweetText.setFocusable(true);
    	tweetText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int) sceneManager.getScreenHeight() / 3));    	
    	tweetText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    	tweetText.setGravity(Gravity.TOP);
    	InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(140);
        // The filter is set before setText below, so an initial text longer than 140 characters is
        // cut to 140.
        tweetText.setFilters(FilterArray);
    	// With empty or no initial text, the field starts with the hashtag, and the caret at 0 puts
    	// typed text before the tag.
    	if (this.initialText == null || this.initialText.equals("")) {
    		this.tweetText.setText(" #tigerbunny_mph");
    	} else {
    		this.tweetText.setText(this.initialText);
    	}
    	// With cursorAtEnd, the caret goes 17 characters before the end, or to the start of a
    	// shorter text; for example, a 40-character text puts it at 23.
    	if (cursorAtEnd) {
    		tweetText.setSelection(0, tweetText.getText().toString().length());
    		tweetText.setSelection(Math.max(0, tweetText.getText().toString().length() - 17));
    	} else {
    		tweetText.setSelection(0, tweetText.getText().toString().length());
    		tweetText.setSelection(0);
    	}
    	// The watcher is added only after the initial text and caret are set, so that setup does
    	// not reach it.
    	tweetText.addTextChangedListener(new TwitterTweetTextWatcher(this));
    	// Asks for the soft keyboard to be shown whenever this window gets focus.
    	this.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    	
    	// The params passed here replace the ones set on tweetText above.
    	tweetLayout.addView(tweetText, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,(int) sceneManager.getScreenHeight() / 3));    	    	
    	charCounter = new TextView(this);
    	charCounter.setTextColor(Color.BLACK);
    	charCounter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);    	
    	// Filled once from the editor length after filtering; for example, a 40-character text
    	// shows 140 - 40 = 100.
    	charCounter.setText("残り " + String.valueOf(140 - tweetText.length()) + " 文字");
    	charCounter.setLayoutParams(wrapContent);
    	LinearLayout charCounterHolder = new LinearLayout(this);
    	charCounterHolder.setLayoutParams(fillWidthWrapHeight);
    	charCounterHolder.setGravity(Gravity.RIGHT);    	    	
    	charCounterHolder.addView(charCounter, wrapContent);
    	tweetLayout.addView(charCounterHolder);
    	
    	rootInnerLayout.addView(tweetLayout, new LinearLayout.LayoutParams(
    			   LayoutParams.FILL_PARENT,
    			    ((int) sceneManager.getScreenHeight() * 7) / 15));
    	    	    	
    	rootLayout.addView(rootInnerLayout);        

		setContentView(rootLayout);				
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		logoView.setImageBitmap(null);
		sendButton.setImageBitmap(null);
		adView.recycle();
		rootLayout.setBackgroundDrawable(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The singletons must be set before buildLayout, which reads sceneManager and settings.
		session = TwitterTokenManager.getInstance();
		sceneManager = Live2DSceneManager.getInstance();
		settings = GameSettings.getInstance();
		// Extras are optional; without them, the field defaults stay as empty text and a caret at
		// the start. A bundle without "text" yields null, which buildLayout also treats as empty.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.initialText = extras.getString("text");
			this.cursorAtEnd = extras.getBoolean("cursor");
		}
		buildLayout();		
	}
	
	/**
	 * Returning false here, and in onKeyUp, keeps the default back handling out of
	 * super.dispatchKeyEvent, so keys act only through dispatchKeyEvent.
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
	 * Stops the strip listening and clears sceneManager.started. onResume restores both and
	 * reattaches the scene manager to this activity and strip.
	 */
	@Override
	protected void onPause() {		
		super.onPause();
		adView.stopListening(getApplicationContext());					
		sceneManager.started = false;			
	}
	
	@Override
	protected void onResume() {		
		super.onResume();	
		adView.startListening(getApplicationContext());					
		sceneManager.started = true;		
		sceneManager.attach(this, adView);		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only sendButton touches are handled; others return false.
		if (v == sendButton) {
			return handleButtonTouch(sendButton, event);
		}
		return false;
	}   
}
