/*
 * Shows a themed, full-screen Twitter reader and fetches tweets through twitter4j. On creation it
 * builds its view tree in code, reads the saved timeline choice and starts a load task. loadTweets
 * fills a separate list and hands it over through loadedTweets. Buttons on the header and tab bar
 * open login, tweeting, the timeline chooser or a reload. Scrolling to either end of the list
 * reloads it with a larger count, and onDestroy releases the bitmaps and views that onCreate and
 * the loads set up.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellafen.tbl2d_g.net.AssetReader;
import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

import twitter4j.Paging;
import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.TwitterException;

/**
 * Registers itself as the touch listener for its four buttons and as the scroll and item-click
 * listener for tweetList, so those callbacks below serve only those views.
 */
public class TwitterClient extends Activity implements OnTouchListener, OnScrollListener, OnItemClickListener, LayoutConstants {

	// UI constants
	static final int DEFAULT_TIMELINE = 2;
	/**
	 * Used as the view id for the tab bar so that the list's RelativeLayout.ABOVE rule can refer
	 * to it.
	 */
	static final int ID_BOTTOM_TAB_BAR = 1;
	static final int ID_TWITTER_LIST = 2;

	// Layout containers
	private LinearLayout rootLayout;
	private LinearLayout tabBar;
	private LinearLayout headerRow;
	private BatteryView banner;
	private LinearLayout actionRow;

	// Header icons
	private ImageView logoIcon;
	private ImageView accountButton;
	private ImageView changeButton;
	private ImageView tweetButton;
	private ImageView updateButton;

	// Read more indicators
	private  ImageView topReadMore;
	ImageView  bottomReadMore;

	/**
	 * Has a header view at position 0 and a footer after the last tweet, so a row position is one
	 * more than its index in tweets.
	 */
	ListView tweetList;

	// App modules
	TwitterTokenManager twitterHelper = TwitterTokenManager.getInstance();
	Live2DSceneManager sceneManager = Live2DSceneManager.getInstance();
	private GameSettings themeSettings = GameSettings.getInstance();

	// Tweet frame graphics
	Bitmap[] frameBitmaps = new Bitmap[2];

	// Pagination and tab state
	int pageNumber = 1;
	/**
	 * Maps a profile image URL to its decoded Drawable. Entries are never removed until onDestroy
	 * clears the map, so an icon seen in one load is reused by every later one.
	 */
	private HashMap imageCache = new HashMap();
	ArrayList<TweetData> tweets = new ArrayList();
	/** What the last load read, for the load task to put in place of tweets on the UI thread. */
	ArrayList<TweetData> loadedTweets;
	/**
	 * Starts true. onScroll starts no paging load while it is true.
	 */
	boolean loading = true;
	/**
	 * Selects the source in loadTweets, 0 to 3, and is also the checked row index in the chooser
	 * dialog.
	 */
	int timelineType = DEFAULT_TIMELINE;
	boolean timelineChanged = true;
	int previousType = DEFAULT_TIMELINE;
	/**
	 * Set when a load got no status list back, after timelineType has been reset to the default.
	 */
	boolean loadFailed = false;
	/**
	 * Set before opening the login screen so that onResume, on coming back, either closes this
	 * screen or reloads.
	 */
	boolean returningFromLogin = false;

	// Async tasks and UI lists
	ArrayList imageViews = new ArrayList();
	/**
	 * Holds the most recently started load. onDestroy cancels only this one.
	 */
	TwitterClientLoadTask loadTask;
	HttpGet httpRequest = null;

	// Downloads and decodes a tweet icon from its image URL, caching the result.
	private Drawable loadIcon(String assetName) throws IOException {
		// Serves the icon from the cache when the same URL was loaded before.
		Drawable bitmap = (Drawable) imageCache.get(assetName);
		if (bitmap == null) {
			// If reading or decoding throws, nothing is put in the cache, and the caller's loop
			// catches it and leaves that icon null. The URL is then tried again on the next load.
			byte[] data = AssetReader.readBytes(assetName);
			Bitmap iconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			bitmap = new BitmapDrawable(iconBitmap);
			imageCache.put(assetName, bitmap);
		}
		return bitmap;
	}

	// Programmatic Android view tree builder.
	private void buildLayout() {
		// requestWindowFeature must come before setContentView, which is called at the end of this
		// method, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final Window w = getWindow();
		w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.RIGHT);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		banner = new BatteryView(this);
		banner.setEnabled(false);
		// The cast binds to the screen height before the integer math, so a height of 1280 gives
		// 1280 * 7 / 100 = 89 pixels.
		banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) sceneManager.getScreenHeight() * 7 / 100));

		headerRow = new LinearLayout(this);
		headerRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) sceneManager.getScreenHeight() * 7 / 100));
		headerRow.setOrientation(LinearLayout.HORIZONTAL);

		logoIcon = new ImageView(this);
		logoIcon.setImageBitmap(AppUtil.loadBitmap("menu_twitter.png"));
		logoIcon.setLayoutParams(fillWeighted);
		logoIcon.setScaleType(ScaleType.FIT_START);
		headerRow.addView(logoIcon);

		actionRow = new LinearLayout(this);
		actionRow.setLayoutParams(fillWeighted);
		actionRow.setGravity(Gravity.RIGHT);
		headerRow.addView(actionRow);

		// Stacks the banner above the header row in one column at the top of the root layout.
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.LEFT);
		linearLayout.addView(banner);
		linearLayout.addView(headerRow);

		rootLayout.addView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// A RelativeLayout fills the rest of the screen so the tab bar can be pinned to its bottom
		// and the list placed above it.
		RelativeLayout bigLayout = new RelativeLayout(this);
		rootLayout.addView(bigLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));

		tabBar = new LinearLayout(this);
		tabBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (sceneManager.getScreenHeight()/10.0f),1.0f));
		tabBar.setGravity(Gravity.CENTER);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabBar.setPadding(15, 10, 15, 10);

		accountButton = new ImageView(this);
		changeButton = new ImageView(this);
		tweetButton = new ImageView(this);
		updateButton = new ImageView(this);

		// Each of the values 0 to 3 picks a matching set of background, tab bar and button images.
		// Any other value sets none of them.
		if (themeSettings.character == 0) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_tiger.png")));
			tabBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_tiger.png")));
			accountButton.setImageBitmap(AppUtil.loadBitmap("icon_account_tiger.png"));
			changeButton.setImageBitmap(AppUtil.loadBitmap("icon_change_tiger.png"));
			tweetButton.setImageBitmap(AppUtil.loadBitmap("icon_tweet_tiger.png"));
			updateButton.setImageBitmap(AppUtil.loadBitmap("update_tiger.png"));
		} else if(themeSettings.character == 1) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_bunny.png")));
			tabBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_bunny.png")));
			accountButton.setImageBitmap(AppUtil.loadBitmap("icon_account_bunny.png"));
			changeButton.setImageBitmap(AppUtil.loadBitmap("icon_change_bunny.png"));
			tweetButton.setImageBitmap(AppUtil.loadBitmap("icon_tweet_bunny.png"));
			updateButton.setImageBitmap(AppUtil.loadBitmap("update_bunny.png"));
		} else if(themeSettings.character == 2) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_ivan.png")));
			tabBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_ivan.png")));
			accountButton.setImageBitmap(AppUtil.loadBitmap("icon_account_ivan.png"));
			changeButton.setImageBitmap(AppUtil.loadBitmap("icon_change_ivan.png"));
			tweetButton.setImageBitmap(AppUtil.loadBitmap("icon_tweet_ivan.png"));
			updateButton.setImageBitmap(AppUtil.loadBitmap("update_ivan.png"));
		} else if(themeSettings.character == 3) {
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_keith.png")));
			tabBar.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("sub_menuback_keith.png")));
			accountButton.setImageBitmap(AppUtil.loadBitmap("icon_account_keith.png"));
			changeButton.setImageBitmap(AppUtil.loadBitmap("icon_change_keith.png"));
			tweetButton.setImageBitmap(AppUtil.loadBitmap("icon_tweet_keith.png"));
			updateButton.setImageBitmap(AppUtil.loadBitmap("update_keith.png"));
		}

		// All four buttons route to onTouch, which passes the pressed one to handleTouch.
		accountButton.setOnTouchListener(this);
		tweetButton.setOnTouchListener(this);
		updateButton.setOnTouchListener(this);
		changeButton.setOnTouchListener(this);

		updateButton.setLayoutParams(fillParent);
		updateButton.setScaleType(ScaleType.FIT_END);
		accountButton.setLayoutParams(fillWeighted);
		changeButton.setLayoutParams(fillWeighted);
		tweetButton.setLayoutParams(fillWeighted);

		accountButton.setScaleType(ScaleType.FIT_CENTER);
		changeButton.setScaleType(ScaleType.FIT_CENTER);
		tweetButton.setScaleType(ScaleType.FIT_CENTER);

		tabBar.addView(accountButton);
		tabBar.addView(changeButton);
		tabBar.addView(tweetButton);
		actionRow.addView(updateButton);

		tabBar.setId(ID_BOTTOM_TAB_BAR);
		// Replaces the tab bar's earlier layout params with the bottom-aligned relative ones,
		// keeping a height of one tenth of the screen, for example 128 pixels on a 1280 pixel
		// screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (sceneManager.getScreenHeight()/10.0f));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bigLayout.addView(tabBar, params);

		tweetList = new ListView(this);
		tweetList.setScrollingCacheEnabled(false);
		tweetList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
		tweetList.setId(ID_TWITTER_LIST);
		tweetList.setFadingEdgeLength(0);
		tweetList.setOnScrollListener(this);
		tweetList.setOnItemClickListener(this);
		// The same image serves as header and footer. onScroll hides both when the whole list fits
		// on screen.
		topReadMore = new ImageView (this);
		bottomReadMore = new ImageView (this);
		topReadMore.setImageBitmap(AppUtil.loadBitmap("readmore"+".png"));
		bottomReadMore.setImageBitmap(AppUtil.loadBitmap("readmore"+".png"));
		topReadMore.setScaleType(ScaleType.CENTER_CROP);
		bottomReadMore.setScaleType(ScaleType.CENTER_CROP);
		tweetList.addHeaderView(topReadMore);
		tweetList.addFooterView(bottomReadMore);

		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Keeps the list from running under the tab bar. This works only because the tab bar was
		// given its id above.
		listParams.addRule(RelativeLayout.ABOVE, ID_BOTTOM_TAB_BAR);
		bigLayout.addView(tweetList, listParams);

		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Two frame images per theme, picked by the same character value as the other themed
		// images. onDestroy recycles both.
		if (themeSettings.character == 0) {
			frameBitmaps[0] = AppUtil.loadBitmap("twitter_frame_t_01"+".png");
			frameBitmaps[1] = AppUtil.loadBitmap("twitter_frame_t_02"+".png");
		} else if (themeSettings.character == 1) {
			frameBitmaps[0] = AppUtil.loadBitmap("twitter_frame_b_01"+".png");
			frameBitmaps[1] = AppUtil.loadBitmap("twitter_frame_b_02"+".png");
		} else if (themeSettings.character == 2) {
			frameBitmaps[0] = AppUtil.loadBitmap("twitter_frame_i_01"+".png");
			frameBitmaps[1] = AppUtil.loadBitmap("twitter_frame_i_02"+".png");
		} else if (themeSettings.character == 3) {
			frameBitmaps[0] = AppUtil.loadBitmap("twitter_frame_k_01"+".png");
			frameBitmaps[1] = AppUtil.loadBitmap("twitter_frame_k_02"+".png");
		}

		setContentView(rootLayout);
	}

	// Lets the user choose which timeline to show.
	private void showTimelineChooser(Activity parent) {
		CharSequence[] array;
		// With a token a fourth choice appears at index 3, which loadTweets maps to the home
		// timeline. Indexes 0 to 2 match cases 0 to 2 there.
		if (twitterHelper.hasToken()) {
			array = new CharSequence[4];
			array[0] = "@TIGERandBUNNY";
			array[1] = "#tigerbunny_mph";
			array[2] = "#tigerbunny";
			array[3] = "@"+twitterHelper.getUsername();
		} else {
			array = new CharSequence[3];
			array[0] = "@TIGERandBUNNY";
			array[1] = "#tigerbunny_mph";
			array[2] = "#tigerbunny";
		}
		// Because the dialog is not cancelable, the back key reaches only the key listener set
		// next.
		AlertDialog.Builder chooser = new AlertDialog.Builder(this).setTitle("TL切り替え").setCancelable(false);
		chooser.setOnKeyListener(new TwitterClientBackListener(this));
		// previousType starts at the current selection, so confirming without picking keeps the
		// timeline unchanged.
		previousType = timelineType;
		chooser.setSingleChoiceItems(array, timelineType, new TwitterClientChoiceListener(this));
		chooser.setPositiveButton("Ok", new TwitterClientAccountListener(this, parent));
		chooser.create().show();
	}

	// Touch handlers.

	private boolean handleTouch(ImageView button, MotionEvent event) {
		// Returning true on ACTION_DOWN is what makes the view deliver the matching ACTION_UP.
		// Otherwise the press tint would never be cleared and no action would run.
		boolean result = false;
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Tints the button dark with an overlay of alpha 100 while it is held.
				button.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				result = true;
				break;
			case MotionEvent.ACTION_UP:
				button.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
				result = false;
				// The action runs on release, picked by which of the four buttons was pressed.
				if (button == accountButton) {
					// Set before leaving so onResume knows to check the login result.
					returningFromLogin = true;
					startActivity(new Intent(this, TwitterLogin.class));
				} else if (button == changeButton) {
					showTimelineChooser(this);
				} else if(button == tweetButton) {
					if (twitterHelper.hasToken()) {
						startActivity(new Intent(this, TwitterTweet.class));
					} else {
						returningFromLogin = true;
						startActivity(new Intent(this, TwitterLogin.class));
					}
                } else if(button == updateButton) {
                    // Going back to page 1 makes the reload fetch 25 tweets again, however far
                    // paging had gone.
                    pageNumber = 1;
					loadTask = new TwitterClientLoadTask(this, this);
					loadTask.execute();
				}
			default:
				break;
		}
		return result;
	}

	// Shows a communication error message in a modal dialog.
	final void showError(String errorText) {
		// Builds a centered white message for the error dialog. The dialog cannot be cancelled and
		// its one button is handled by TwitterClientFinishListener.
		TextView view = new TextView(this);
		view.setText(errorText);
		view.setTextColor(Color.WHITE);
		view.setTextSize(18.0f);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("通信エラー").setView(view).setCancelable(false);
		builder.setOnKeyListener(new TwitterClientVolumeKeyListener(this));
		builder.setPositiveButton("はい", new TwitterClientFinishListener(this));
		builder.create().show();
	}

	// Loads tweets of the selected timeline and fetches their icons.
	final boolean loadTweets() {
		// Returns true only when the chosen source gave back a status list, even an empty one. It
		// returns false when a TwitterException left it null.
		boolean result = false;
		// The list is replaced, not appended to, so each load rebuilds all rows and refetches
		// every icon (cached icons excepted). It is filled aside and swapped in whole by the load
		// task on the UI thread, since the list on screen reads tweets while this runs.
		ArrayList<TweetData> loaded = new ArrayList<TweetData>();
		twitter4j.Twitter twitterInstance = twitterHelper.createTwitter();
		List<twitter4j.Status> tweetStatuses = null;

		// Paging asks for a larger first page rather than the next page: pageNumber 3 requests 3 *
		// 25 = 75 tweets in one call, and earlier tweets are fetched again.
		switch (timelineType) {
			case 0:
				try {
					// Page 1 with a count of pageNumber * 25 tweets.
					Paging paging = new Paging(1, pageNumber * 25);
					tweetStatuses = twitterInstance.getUserTimeline("TIGERandBUNNY", paging);
				} catch (TwitterException ex) {
					ex.printStackTrace();
				}
				break;
			case 1: {
					try {
						Query query = new Query("#tigerbunny_mph");
						query.setCount(pageNumber * 25);
						QueryResult statuses = twitterInstance.search(query);
						tweetStatuses = statuses.getTweets();
					} catch (TwitterException ex) {
						ex.printStackTrace();
					}
				}
				break;
			case 2: {
					try {
						Query query = new Query("#tigerbunny");
						query.setCount(pageNumber * 25);
						QueryResult statuses = twitterInstance.search(query);
						tweetStatuses = statuses.getTweets();
					} catch (TwitterException ex) {
                        ex.printStackTrace();
					}
				}
				break;
			case 3: {
					try {
						Paging paging = new Paging(1, pageNumber * 25);
						tweetStatuses = twitterInstance.getHomeTimeline(paging);
					} catch (TwitterException ex) {
						ex.printStackTrace();
					}
				}
				break;
			// Any value outside 0 to 3 searches the same hashtag as case 2.
			default: {
					try {
						Query query = new Query("#tigerbunny");
						query.setCount(pageNumber * 25);
						QueryResult statuses = twitterInstance.search(query);
						tweetStatuses = statuses.getTweets();
					} catch (TwitterException ex) {
						ex.printStackTrace();
					}
				}
				break;
		}

		if (tweetStatuses != null) {
			for (twitter4j.Status status : tweetStatuses) {
				TweetData data = new TweetData();
				// screenName holds the profile image URL, which the icon loop reads.
				data.userName = status.getUser().getName();
				data.text = status.getText();
				data.screenName = status.getUser().getBiggerProfileImageURL();
				data.id = status.getId();
				data.createdAt = formatDate(status.getCreatedAt());
				loaded.add(data);
			}
			// Icons are fetched one by one after all rows are built, and a failed icon stays null
			// without stopping the loop.
			for (int i = 0; i < loaded.size(); i++) {
				try {
					loaded.get(i).icon = loadIcon(loaded.get(i).screenName);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The order matters: "&amp;" is decoded last, so "&amp;gt;" becomes the literal
				// "&gt;" rather than ">". Decoding "&amp;" first would turn it into ">".
				loaded.get(i).text = loaded.get(i).text.replaceAll("&gt;", ">");
				loaded.get(i).text = loaded.get(i).text.replaceAll("&lt;", "<");
				loaded.get(i).text = loaded.get(i).text.replaceAll("&amp;", "&");
			}
			// Hands the finished list over in a single assignment so the UI never sees a partly
			// filled list.
			loadedTweets = loaded;
			result = true;
		} else {
			// On failure the previous loadedTweets is left as it was, and the next load falls back
			// to the default timeline.
			timelineType = DEFAULT_TIMELINE;
			loadFailed = true;
		}
		return result;
	}

	/**
	 * Makes a new formatter on each call, so calls from the load thread and the UI thread share no
	 * formatter state. It gives 24-hour time with zero-padded fields, in the default time zone.
	 */
	public String formatDate(Date date) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Always returns true after letting super dispatch the event first, so every key is
		// reported as handled whether or not the code below acted on it.
		boolean result = true;
		super.dispatchKeyEvent(event);
		int action = event.getAction();
		switch (action) {
			case KeyEvent.ACTION_DOWN: {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					// Back re-enables the scene manager's menu buttons and battery touch and marks
					// it visible before closing, the same steps onDestroy repeats.
					sceneManager.menuView.enableButtons();
					sceneManager.batteryView.enableTouch();
					sceneManager.visible = true;
					finish();
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					sceneManager.volumeUp();
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					sceneManager.volumeDown();
				}
			}
			break;
			default:
				break;
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
		// The choice is stored as a long under "tag" in private preferences (mode 0), with 2 as
		// the default, and read before the first load so that load uses it.
		timelineType = (int) getSharedPreferences("TL_TAG", 0).getLong("tag", 2);
		loadTask = new TwitterClientLoadTask(this, this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Restores the scene manager's menu, battery touch and visibility, so leaving by any path
		// leaves it usable.
		sceneManager.menuView.enableButtons();
		sceneManager.batteryView.enableTouch();
		sceneManager.visible = true;

		// Drops references to the themed drawables and images so their bitmaps can be freed with
		// the activity.
		rootLayout.setBackgroundDrawable(null);
		tabBar.setBackgroundDrawable(null);

		banner.recycle();

		logoIcon.setImageBitmap(null);
		accountButton.setImageBitmap(null);
		changeButton.setImageBitmap(null);
		tweetButton.setImageBitmap(null);
		updateButton.setImageBitmap(null);
		bottomReadMore.setImageBitmap(null);

		// Recycled bitmaps can no longer be drawn. The slots are then nulled so no later code
		// reaches them.
		frameBitmaps[0].recycle();
		frameBitmaps[1].recycle();
		frameBitmaps[0] = null;
		frameBitmaps[1] = null;

		// Clears each row's icon and then the lists and the icon cache, releasing every Drawable
		// that the loads made.
		for (int i = 0; i < tweets.size(); i++) {
			tweets.get(i).icon = null;
		}

		tweets.clear();

		for (int i = 0; i < imageViews.size(); i++) {
			((ImageView) imageViews.get(i)).setImageBitmap(null);
		}

		imageViews.clear();
		imageCache.clear();

		// cancel(true) also interrupts the task's thread if it is running, and the request abort
		// stops any download still open.
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (httpRequest != null) {
			httpRequest.abort();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if( parent == tweetList) {
			// Subtracting 1 skips the header. With 3 tweets, positions 1 to 3 open tweets 0 to 2,
			// while position 0 (header) and position 4 (footer) do nothing.
			if (position - 1 < tweets.size() && position - 1 >= 0) {
				TweetData current = tweets.get(position - 1);

				Intent intent = new Intent(this, TweetDetails.class);
				intent.putExtra("name", current.userName);
				intent.putExtra("time", current.createdAt);
				intent.putExtra("text", current.text);
				intent.putExtra("id", current.id);

				// The icon is passed as JPEG bytes at quality 100 under "icon", next to the name,
				// time, text and id extras.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				try {
					// A null icon or one that is not a BitmapDrawable throws here. The catch then
					// sends no bytes under "icon".
					Bitmap bitmap = ((BitmapDrawable) current.icon).getBitmap();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					intent.putExtra("icon", stream.toByteArray());
				} catch (Exception e) {
					intent.putExtra("icon", new byte[0]);
				}

				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both key callbacks report keys as unhandled. Back and volume are handled in
		// dispatchKeyEvent instead.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner listens only between onResume and onPause, and the scene manager's started
		// flag follows the same span.
		banner.stopListening(getApplicationContext());
		sceneManager.started = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		banner.startListening(getApplicationContext());
		sceneManager.started = true;
		sceneManager.running = false;
		// Attaches the scene manager to this activity and its banner on each resume, since another
		// screen may have attached it while this one was paused.
		sceneManager.attach(this, banner);

		// After returning from the login screen, close if still not logged in, else reload tweets.
		if(returningFromLogin) {
			returningFromLogin = false;
			// Coming back without a token means login did not complete, so this screen closes
			// instead of loading.
			if (!twitterHelper.hasToken()) {
				finish();
			} else {
				loadTask = new TwitterClientLoadTask(this, this);
				loadTask.execute();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The checks below read the list's first child, so nothing is done until at least one row
		// is laid out.
		if( tweetList != null && tweetList.getChildCount() !=0) {
			// When every item, header and footer included, is visible at once, there is nothing to
			// page, so the indicators and their dividers are hidden.
			if( visibleItemCount == totalItemCount ){
				topReadMore.setVisibility(View.GONE);
				bottomReadMore.setVisibility(View.GONE);
				tweetList.setHeaderDividersEnabled(false);
				tweetList.setFooterDividersEnabled(false);
			} else {
				topReadMore.setVisibility(View.VISIBLE);
				bottomReadMore.setVisibility(View.VISIBLE);
				tweetList.setHeaderDividersEnabled(true);
				tweetList.setFooterDividersEnabled(true);

                // ページングロード
				if (firstVisibleItem == 0 && !loading && tweetList.getChildAt(0).getTop() == 0) {
					tweetList.smoothScrollToPosition(1);
					pageNumber = 1;
					loadTask = new TwitterClientLoadTask(this, this);
					loadTask.execute();
				}
				if( totalItemCount == firstVisibleItem + visibleItemCount && !loading ){
					View lastChild = tweetList.getChildAt(visibleItemCount - 1);
					// The load fires only once the last row's top is at least 254 pixels above the
					// bottom of the screen, for example at 1026 or less on a 1280 pixel screen.
					if (lastChild.getTop() <= sceneManager.getScreenHeight() - 254.0f) {
						// pageNumber is raised even past 4, but only pages up to 4 load, which is
						// at most 100 tweets. Beyond that nothing loads until a reload sets it
						// back to 1.
						pageNumber++;
						if (pageNumber <= 4) {
							loadTask = new TwitterClientLoadTask(this, this);
							loadTask.execute();
						}
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean result;
		if (view == accountButton) {
			result = handleTouch(accountButton, event);
		} else if (view == changeButton) {
			result = handleTouch(changeButton, event);
		} else if (view == tweetButton) {
			result = handleTouch(tweetButton, event);
		} else if (view == updateButton) {
			result = handleTouch(updateButton, event);
		} else {
			result = false;
		}
		return result;
	}
}
