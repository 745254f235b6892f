/*
 * Builds the gallery of collected pictures for the selected character, and handles its keys and
 * lifecycle. onCreate first marks slot 8 collected when the collected count equals 16. It then
 * loads a CollectionItem with a thumbnail for each collected slot into items, which
 * CollectionAdapter reads to draw the rows. Uncollected slots are skipped, so a row's position
 * differs from its slot, and CollectionItem.index carries the slot. Touches go through the
 * adapter's listeners or onItemClick to CollectionCg or the tweet screens. onResume and onPause
 * attach this screen to the shared scene manager and detach it, and back or destroy re-enables the
 * main menu.
 */
package com.vellafen.game.collection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.twitterclient.TwitterTokenManager;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Collection extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LayoutConstants {
	private LinearLayout rootLayout;

	private LinearLayout headerLayout;
	private BatteryView header;
	private ImageView titleImage;

	private ListView thumbList;
	/**
	 * Holds only collected slots, in ascending slot order. It is filled in onCreate before
	 * initViews creates the adapter that reads it, and emptied in onDestroy after each thumbnail
	 * is recycled.
	 */
	ArrayList items;

	/**
	 * One bitmap for the character, shown by every row's share button and recycled in onDestroy.
	 */
	Bitmap tweetIcon;

	Live2DSceneManager app = Live2DSceneManager.getInstance();
	private GameSettings settings = GameSettings.getInstance();
	TwitterTokenManager twitter = TwitterTokenManager.getInstance();

	/**
	 * Pads tweet numbers to two digits: 4 becomes "04", 23 stays "23".
	 */
	private DecimalFormat numberFormat = new DecimalFormat("00");

	private void initViews() {
		// Android throws if a window feature is requested after setContentView, which runs at the
		// end of this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(fillParent);

		header = new BatteryView(this);
		header.setEnabled(false);
		// The cast binds to the screen height alone, so the 7% is integer math: a height of 1280
		// gives 8960 / 100 = 89 pixels.
		header.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) app.getScreenHeight() * 7 / 100
				));

		rootLayout.addView(header);

		headerLayout = new LinearLayout(this);
		headerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) app.getScreenHeight() * 7 / 100
				));
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);

		rootLayout.addView(headerLayout);

		titleImage = new ImageView(this);
		titleImage.setImageBitmap(AppUtil.loadBitmap("menu_collection.png"));
		titleImage.setLayoutParams(fillParent);
		titleImage.setScaleType(ImageView.ScaleType.FIT_START);
		headerLayout.addView(titleImage);

		// A character value outside 0..3 leaves the root with no background.
		if (settings.character == 0) {
			Bitmap bgImage = AppUtil.loadBitmap("bg_tiger.png");
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bgImage));
		} else if (settings.character == 1) {
			Bitmap bgImage = AppUtil.loadBitmap("bg_bunny.png");
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bgImage));
		} else if (settings.character == 2) {
			Bitmap bgImage = AppUtil.loadBitmap("BG_ivan.png");
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bgImage));
		} else if (settings.character == 3) {
			Bitmap bgImage = AppUtil.loadBitmap("BG_keith.png");
			rootLayout.setBackgroundDrawable(new BitmapDrawable(bgImage));
		}

		thumbList = new ListView(this);
		thumbList.setPadding(10, 0, 10, 0);
		// The adapter reads items and tweetIcon through this activity, so onCreate sets both
		// before calling initViews.
		thumbList.setAdapter(new CollectionAdapter(this, this));
		thumbList.setScrollingCacheEnabled(false);
		// A fully transparent selector hides the list's press highlight; the touch listeners tint
		// the pressed image themselves.
		thumbList.setSelector(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		thumbList.setLayoutParams(fillParent);
		thumbList.setFadingEdgeLength(0);
		thumbList.setOnScrollListener(this);
		thumbList.setOnItemClickListener(this);

		rootLayout.addView(thumbList);

		setContentView(rootLayout);
	}

	/**
	 * Opens the full picture of a collection slot, as a touch on its thumbnail does.
	 */
	private void openItem(int index) {
		Intent intent = new Intent(this, CollectionCg.class);
		intent.putExtra("num", index);
		startActivity(intent);
	}

	/**
	 * Maps a slot to its thumbnail asset: the character prefix plus a letter, except slot 8, whose
	 * completion thumbnail has no prefix. Slots 9..12 use the letters k, l, i, j in that order. An
	 * index outside 0..12 gives an empty string.
	 */
	private String getThumbName(int index) {
		String thumb = "";
		String name = "";
		if (settings.character == 0) {
			thumb = "tiger";
		} else if (settings.character == 1) {
			thumb = "bunny";
		} else if (settings.character == 2) {
			thumb = "ivan";
		} else if (settings.character == 3) {
			thumb = "keith";
		}
		switch (index) {
		case 0:
			name = thumb + "_" + "collection_a_thum.png";
			break;
		case 1:
			name = thumb + "_" + "collection_b_thum.png";
			break;
		case 2:
			name = thumb + "_" + "collection_c_thum.png";
			break;
		case 3:
			name = thumb + "_" + "collection_d_thum.png";
			break;
		case 4:
			name = thumb + "_" + "collection_e_thum.png";
			break;
		case 5:
			name = thumb + "_" + "collection_f_thum.png";
			break;
		case 6:
			name = thumb + "_" + "collection_g_thum.png";
			break;
		case 7:
			name = thumb + "_" + "collection_h_thum.png";
			break;
		case 8:
			name = "collection_comp_thum.png";
			break;
		case 9:
			name = thumb + "_" + "collection_k_thum.png";
			break;
		case 10:
			name = thumb + "_" + "collection_l_thum.png";
			break;
		case 11:
			name = thumb + "_" + "collection_i_thum.png";
			break;
		case 12:
			name = thumb + "_" + "collection_j_thum.png";
			break;
		}
		return name;
	}

	/**
	 * Builds the share text for a slot: a number derived from the character and the slot, then a
	 * location label chosen by slot pair and character. For character 0, slots below 9 give slot +
	 * 1 and later slots give slot + 9, so slot 3 gives No.04 and slot 10 gives No.19. Character 1
	 * adds 9 and 13, so slot 0 gives No.09 and slot 10 gives No.23.
	 */
	final String getTweetText(int index) {
		String title = "";
		int no = 0;

		// タイガー・バニーNo
		if (settings.character == 0) {
			no = index < 9 ? index + 1 : index + 9;
		} else if (settings.character == 1) {
			no = index < 9 ? index + 9 : index + 13;
		}

		// イヴァンNo
		else if (settings.character == 2) {
			// Character 2: slots 0..3 give No.26..29.
			no = index + 26;
		}

		// キースNo
		else if (settings.character == 3) {
			// Character 3: slots 0..3 give No.30..33.
			no = index + 30;

		} else {
			// Any other character uses the slot itself as the number.
			no = index;
		}

		switch (index) {
		case 0:
		case 1:
			if (settings.character == 0 || settings.character == 1) {
				title = "No." + numberFormat.format(no) + " アポロンメディア";
			} else if (settings.character == 2) {
				title = "No." + numberFormat.format(no) + " ヒーローアカデミー";
			} else {
				title = "No." + numberFormat.format(no) + " 公園";
			}
			break;
		case 2:
		case 3:
			if (settings.character == 0 || settings.character == 1) {
				title = "No." + numberFormat.format(no) + " 自宅";
			} else {
				title = "No." + numberFormat.format(no) + " トレーニングセンター";
			}
			break;
		case 4:
		case 5:
			title = "No." + numberFormat.format(no) + " トレーニングセンター";
			break;
		case 6:
		case 7:
			if (settings.character == 0) {
				title = "No." + numberFormat.format(no) + " ヒーローズバー";
			} else {
				title = "No." + numberFormat.format(no) + " 展望台";
			}
			break;
		case 8:
			// Slot 8 is the completion picture, so its number is fixed instead of derived from no.
			title = "No.17 コンプリート";
			break;
		case 9:
			if (settings.character == 0) {
				title = "No." + numberFormat.format(no) + " フォートレスタワー";
			} else {
				title = "No." + numberFormat.format(no) + " スケート場";
			}
			break;
		case 10:
			if (settings.character == 0) {
				title = "No." + numberFormat.format(no) + " フォートレスタワー";
			} else {
				title = "No." + numberFormat.format(no) + " スケート場";
			}
			break;
		case 11:
			if (settings.character == 0) {
				title = "No." + numberFormat.format(no) + " オリエンタルタウン";
			} else {
				title = "No." + numberFormat.format(no) + " 街頭ビジョン";
			}
			break;
		case 12:
			if (settings.character == 0) {
				title = "No." + numberFormat.format(no) + " オリエンタルタウン";
			} else {
				title = "No." + numberFormat.format(no) + " 街頭ビジョン";
			}
			break;
		}

		// CollectionAdapter passes this whole string to the tweet screen as its text.
		return "【TIGER & BUNNY My Private HERO】コレクション " + title + "を入手しました。 #tigerbunny_mph";
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Super still delivers the event to the views and key callbacks, but its result is ignored
		// and every event reports handled.
		super.dispatchKeyEvent(event);
		switch (event.getAction()) {
		case KeyEvent.ACTION_UP:
			break;
		case KeyEvent.ACTION_DOWN:
			// On key-down, back restores the main scene's menu buttons, battery touch and
			// visibility before closing; onDestroy repeats the same restoration.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				app.menuView.enableButtons();
				app.batteryView.enableTouch();
				app.visible = true;
				finish();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				app.volumeUp();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				app.volumeDown();
			}
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both key callbacks report unhandled, because back and the volume keys are dealt with in
		// dispatchKeyEvent.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int i;

		// Rebuilt on each creation, so the rows reflect the collection state at this moment.
		items = new ArrayList();

		// コンプリートチェック
		if (settings.getCollectedCount() == 16) {
			settings.setCollected(8);
		}

		// For characters 0 and 1, slots 0..12 are checked in two passes, 0..8 then 9..12, which
		// keeps items in slot order. Other characters have only slots 0..3.
		if (settings.character == 0 || settings.character == 1) {
			for (i = 0; i < 9; i++) {
				if (settings.isCollected(i)) {
					CollectionItem ci = new CollectionItem(this);
					ci.thumbnail = AppUtil.loadBitmap(getThumbName(i));
					ci.index = i;
					items.add(ci);
				}
			}
			for (i = 0; i < 4; i++) {
				if (settings.isCollected(i + 9)) {
					CollectionItem ci = new CollectionItem(this);
					ci.thumbnail = AppUtil.loadBitmap(getThumbName(i + 9));
					ci.index = i + 9;
					items.add(ci);
				}
			}
		} else {
			for (i = 0; i < 4; i++) {
				if (settings.isCollected(i)) {
					CollectionItem ci = new CollectionItem(this);
					ci.thumbnail = AppUtil.loadBitmap(getThumbName(i));
					ci.index = i;
					items.add(ci);
				}
			}
		}
		if (settings.character == 0) {
			tweetIcon = AppUtil.loadBitmap("icon_tweet_tiger.png");
		} else if (settings.character == 1) {
			tweetIcon = AppUtil.loadBitmap("icon_tweet_bunny.png");
		} else if (settings.character == 2) {
			tweetIcon = AppUtil.loadBitmap("icon_tweet_ivan.png");
		} else if (settings.character == 3) {
			tweetIcon = AppUtil.loadBitmap("icon_tweet_keith.png");
		}

		// Views are built last because the adapter created there reads items and tweetIcon.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The background and title image are detached first; Bitmap.recycle then frees the pixel
		// memory of the icon and each thumbnail at once.
		rootLayout.setBackgroundDrawable(null);

		header.recycle();
		titleImage.setImageBitmap(null);
		tweetIcon.recycle();

		for (int i = 0; i < items.size(); i++) {
			((CollectionItem) items.get(i)).thumbnail.recycle();
		}
		// Cleared after recycling, so getCount no longer counts items whose bitmaps are gone.
		items.clear();
		app.menuView.enableButtons();
		app.batteryView.enableTouch();
		app.visible = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes onResume: stops the header's listening and clears app.started.
		header.stopListening(getApplicationContext());
		app.started = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-registers the header, sets started, clears running and re-attaches this
		// activity and its header to the shared scene manager.
		header.startListening(getApplicationContext());
		app.started = true;
		app.running = false;
		app.attach(this, header);
	}

	/**
	 * Both scroll callbacks are required by the listener interface and do nothing.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == thumbList) {
			// position indexes items, not slots; the slot is read from the item and checked again
			// before its picture opens.
			int slot = ((CollectionItem) items.get(position)).index;
			if (settings.isCollected(slot)) {

				openItem(slot);

			}
		}
	}

}
