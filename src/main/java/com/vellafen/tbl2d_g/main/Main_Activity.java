/*
 * Builds the character screen in code: a full-screen frame holds the scene manager's shared touch
 * view, with a vertical overlay of status row, panel space and menu above it. Resume starts
 * battery listening, refreshes the header and menu, attaches to the scene manager, starts its
 * session and schedules a refresh task 30 seconds out, and pause undoes each of these. Back raises
 * an exit dialog guarded by dialogShowing, and the volume keys go to the scene manager instead of
 * the system.
 */
package com.vellafen.tbl2d_g.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.tbl2d_g.touch.TouchGLView;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;

/**
 * The character screen: the character view, the status row above it, the slide menu below it
 * and the panel that shows a collected picture. The views are handed to the scene manager, which
 * runs its session while the screen is in front.
 */
public class Main_Activity extends Activity implements LayoutConstants {
	/**
	 * Set before the exit dialog is shown; while it is true, Back opens no second dialog.
	 */
	boolean dialogShowing = false;
	Live2DSceneManager sceneManager;
	MainMenuView menuView;
	/**
	 * The root layout, used to post and cancel the refresh task.
	 */
	View refreshView;
	private BatteryView headerView;
	private ActivityRefreshTask refreshTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		sceneManager = Live2DSceneManager.getInstance();
		// The sizes come from the scene manager, not the window, and the status row (7% of the
		// height) and the menu (a fifth) scale with them. At a height of 1280 they are 89 and 256
		// pixels.
		int width = (int) sceneManager.getScreenWidth();
		int height = (int) sceneManager.getScreenHeight();

		FrameLayout rootLayout = new FrameLayout(this);
		TouchGLView characterView = sceneManager.getTouchView(this, new Rect(0, 0, width, height));
		// The scene manager keeps one character view; a later screen takes it over.
		if (characterView.getParent() != null) {
			((ViewGroup) characterView.getParent()).removeView(characterView);
		}
		rootLayout.addView(characterView, fillParent);

		// The order of the addView calls fixes the vertical order: status row, then panel space,
		// then menu.
		LinearLayout overlay = new LinearLayout(this);
		overlay.setOrientation(LinearLayout.VERTICAL);
		headerView = new BatteryView(this);
		overlay.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height * 7 / 100));

		LinearLayout messageLayout = new LinearLayout(this);
		messageLayout.setOrientation(LinearLayout.VERTICAL);
		messageLayout.setGravity(Gravity.CENTER);
		messageLayout.setBackgroundColor(Color.argb(160, 0, 0, 0));
		// The panel and its text start hidden. When the panel is shown, its argb(160, 0, 0, 0)
		// background covers the character with black at about 63% opacity.
		messageLayout.setVisibility(View.GONE);
		messageLayout.setOnTouchListener(new ActivityTouchListener(this));
		ImageView thumbnailView = new ImageView(this);
		messageLayout.addView(thumbnailView, wrapContent);
		TextView messageView = new TextView(this);
		messageView.setTextColor(Color.WHITE);
		messageView.setGravity(Gravity.CENTER);
		messageView.setVisibility(View.GONE);
		messageLayout.addView(messageView, wrapContent);
		// The panel floats over the space between the status row and the menu.
		FrameLayout panelSpace = new FrameLayout(this);
		panelSpace.addView(messageLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		overlay.addView(panelSpace, fillWeighted);

		menuView = new MainMenuView(this);
		overlay.addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height / 5));
		// It is added after the character view, so the overlay draws on top of it and gets touches
		// first.
		rootLayout.addView(overlay, fillParent);

		// This runs only after every view it receives has been built and placed in the layout.
		sceneManager.bindViews(this, headerView, menuView, overlay, thumbnailView, messageView, messageLayout);
		refreshView = rootLayout;
		setContentView(rootLayout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same application context goes to stopListening in onPause.
		headerView.startListening(getApplicationContext());
		// back from a sub-screen: the alarm icon, battery and clock, and the menu frame of the
		// character now chosen
		headerView.refresh();
		menuView.updateFrameBackground();
		// The activity and header are attached before the session starts, and onPause stops the
		// session again.
		sceneManager.attach(this, headerView);
		sceneManager.startSession();
		// The instance is kept in a field because removeCallbacks in onPause needs this same
		// object to cancel it.
		refreshTask = new ActivityRefreshTask(this);
		refreshView.postDelayed(refreshTask, 30000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pending refresh is cancelled first, so it does not run once the screen is paused.
		refreshView.removeCallbacks(refreshTask);
		headerView.stopListening(getApplicationContext());
		sceneManager.stopSession();
	}

	/**
	 * Back asks whether to end the app; the volume keys step the music volume.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key-down events act here, and the matching key-up of Back or volume falls through
		// to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (!dialogShowing) {
					dialogShowing = true;
					new AlertDialog.Builder(this).setMessage("アプリを終了しますか？")
							.setOnKeyListener(new ActivityKeyListener(this))
							.setOnCancelListener(new ActivityCancelListener(this))
							.setPositiveButton("はい", new ExitClickListener(this))
							.setNegativeButton("いいえ", new DismissClickListener(this)).create().show();
				}
				// Back is consumed whether or not a dialog opened, so the activity never finishes
				// from Back directly.
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				sceneManager.volumeUp();
				// Returning true keeps the system volume control from also reacting to the key.
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				sceneManager.volumeDown();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
