/*
 * Builds a menu that slides up from the bottom, holding six image buttons in three columns plus a
 * tab that opens and closes it. toggleMenu starts a Scroller run and a rotation of the tab;
 * computeScroll then moves the view frame by frame, keeps the buttons dimmed and input off while
 * it moves, and re-enables them once it stops, but only if the scene manager reports the scene as
 * visible. onTouch sends button touches to handleButtonTouch, which on release either hands a
 * numbered action to the scene manager's playMenuVoice or starts an activity directly. The flags
 * inputEnabled, scrolling and menuOpen are shared by these methods and by the dialog listeners,
 * which set inputEnabled back to true.
 */
package com.vellafen.tbl2d_g.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.vellafen.tbl2d_g.characterSelect.CharacterSelect;
import com.vellafen.game.collection.Collection;
import com.vellafen.tbl2d_g.setting.Setting;
import com.vellafen.tbl2d_g.timerSetting.TimerSetting;
import com.vellafen.tbl2d_g.twitterclient.TwitterClient;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

public class MainMenuView extends RelativeLayout implements View.OnTouchListener,
		LayoutConstants {
	Context context;
	private Scroller scroller;
	private LinearLayout menuFrame;
	private ImageView characterButton;
	private ImageView alarmButton;
	private ImageView twitterButton;
	private ImageView siteButton;
	private ImageView collectionButton;
	private ImageView settingButton;
	private ImageView menuTab;
	private RotateAnimation tabAnimation;
	public boolean menuOpen;
	/**
	 * When false, onTouch stops acting on the buttons and calls toggleMenu for every event
	 * instead; disableButtons clears it and enableButtons and the dialog listeners set it again.
	 */
	boolean inputEnabled = true;
	/**
	 * True from the start of a scroll until computeScroll sees the Scroller finish; while it is
	 * set, toggleMenu ignores requests and handleButtonTouch does nothing.
	 */
	private boolean scrolling = false;
	
	private Live2DSceneManager controller = Live2DSceneManager.getInstance();
	private GameSettings playerData = GameSettings.getInstance();
	/**
	 * The distance the menu slides: one fifth of the screen height minus the tab height (3/50 of
	 * it), plus one. For a screen height of 800: 160 - 48 + 1 = 113 pixels.
	 */
	private int scrollDistance = (((int) controller.getScreenHeight()/5)-((int) controller.getScreenHeight()*3/50))+1;

	public MainMenuView(Context context) {
		super(context);
		this.context = context;
		initViews();
		enableButtons();
		// A zero-length scroll to -scrollDistance starts the menu closed. Setting scrolling makes
		// the next computeScroll run its finishing branch, which enables the buttons if the scene
		// is visible; menuOpen is set to false here even though initViews sets it to true.
		scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0,
				-scrollDistance, 0);
		scrolling = true;
		menuOpen = false;
	}

	
	private void initViews() {
		scroller = new Scroller(context);
		
		//create lower holder layout
		LinearLayout screenSpaceHolder = new LinearLayout(context);
		screenSpaceHolder.setLayoutParams(fillParent);
		screenSpaceHolder.setOrientation(LinearLayout.HORIZONTAL);
		screenSpaceHolder.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		//menu frame to be pasted onto holder
		menuFrame = new LinearLayout(context);
		menuFrame.setOrientation(LinearLayout.HORIZONTAL);
		menuFrame.setLayoutParams(fillParent);
		menuFrame.setGravity(Gravity.FILL_HORIZONTAL);
		
		//load in frame based on prefs
		if (playerData.character == 0){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_tiger.png")));
		}
		else if (playerData.character == 1){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_bunny.png")));
		}
		else if (playerData.character == 2){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_ivan.png")));
		}
		else if (playerData.character == 3){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_keith.png")));
		}
		
		//linear layouts to place button rows
		LinearLayout buttonRow01 = new LinearLayout(context);
		buttonRow01.setOrientation(LinearLayout.VERTICAL);
		buttonRow01.setLayoutParams(fillWeighted);
		buttonRow01.setGravity(Gravity.FILL);

		LinearLayout buttonRow02 = new LinearLayout(context);
		buttonRow02.setOrientation(LinearLayout.VERTICAL);
		buttonRow02.setLayoutParams(fillWeighted);
		buttonRow02.setGravity(Gravity.CENTER);

		LinearLayout buttonRow03 = new LinearLayout(context);
		buttonRow03.setOrientation(LinearLayout.VERTICAL);
		buttonRow03.setLayoutParams(fillWeighted);
		buttonRow03.setGravity(Gravity.FILL);

		//button images
		characterButton = new ImageView(context);
		alarmButton = new ImageView(context);
		twitterButton = new ImageView(context);
		siteButton = new ImageView(context);
		collectionButton = new ImageView(context);
		settingButton = new ImageView(context);
		menuTab = new ImageView(context);
		
		//relative layout to center button rows
		RelativeLayout bottomHolder = new RelativeLayout(context);
		
		//set individual button images
		characterButton.setImageBitmap(AppUtil.loadBitmap("title_charactermenu.png"));
		alarmButton.setImageBitmap(AppUtil.loadBitmap("title_alarm.png"));
		twitterButton.setImageBitmap(AppUtil.loadBitmap("title_twitter.png"));
		siteButton.setImageBitmap(AppUtil.loadBitmap("title_officialsite.png"));
		collectionButton.setImageBitmap(AppUtil.loadBitmap("title_collection.png"));
		settingButton.setImageBitmap(AppUtil.loadBitmap("title_setting.png"));
		
		// The tab image is turned 180 degrees into a new bitmap; toggleMenu's rotations then swing
		// it between that drawn orientation and its reverse.
		Bitmap original = AppUtil.loadBitmap("menu_under.png");
		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		Bitmap flipped = Bitmap.createBitmap(original, 0, 0, original.getWidth(),original.getHeight(), matrix, true);
		menuTab.setImageBitmap(flipped);
		
		//set padding for buttons
		bottomHolder.setPadding(0, ((int) (controller.screenHeight*3.0F/100.0F)), 0, 0);
		menuFrame.setPadding(0, ((int) (controller.screenHeight*3.0F/100.0F)), 0, 3);
		twitterButton.setPadding( 10, 0, 10, 0);
		siteButton.setPadding(10, 0, 10, 0);
		characterButton.setPadding(10, 0, 10, 0);
		collectionButton.setPadding(10, 0, 10, 0);
		alarmButton.setPadding(10, 0, 10, 0);
		settingButton.setPadding(10, 0, 10, 0);
		menuTab.setPadding( 0, 0, 0, 0);

		//set scale for all the buttons
		characterButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		alarmButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		twitterButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		siteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		collectionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		settingButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		menuTab.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		//register touch listeners
		characterButton.setOnTouchListener(this);
		alarmButton.setOnTouchListener(this);
		twitterButton.setOnTouchListener(this);
		
		// Dims the collection button while scene is 0 and episode 1 has state 0;
		// enableButtons later applies the wider rule of full opacity only for state 1.
		if(playerData.scene == 0){
			if(playerData.getFlag(1) == 0){
				collectionButton.setAlpha(128);
			}
		}
			
		collectionButton.setOnTouchListener(this);
		siteButton.setOnTouchListener(this);
		settingButton.setOnTouchListener(this);
		menuTab.setOnTouchListener(this);
		
		// This value is overwritten with false by the constructor once the initial closing scroll
		// has started.
		menuOpen = true;
		
		//place button in row layout
		buttonRow01.addView(twitterButton, fillWeighted);
		buttonRow01.addView(siteButton, fillWeighted);

		buttonRow02.addView(characterButton, fillWeighted);
		buttonRow02.addView(collectionButton, fillWeighted);

		buttonRow03.addView(alarmButton, fillWeighted);
		buttonRow03.addView(settingButton, fillWeighted);

		//add menu button/tab
		screenSpaceHolder.addView(menuTab,
				new LayoutParams(LayoutParams.FILL_PARENT, ((int) (controller.screenHeight*3.0F/50.0F))));

		//add button rows to layout
		bottomHolder.addView(menuFrame);
		
		menuFrame.addView(buttonRow01);
		menuFrame.addView(buttonRow02);
		menuFrame.addView(buttonRow03);

		//add menu to main layout
		LayoutParams lowerHolder = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The button panel is anchored to the bottom of this view; the full-size holder with the
		// tab is added afterwards, so it is drawn on top of the panel.
		lowerHolder.addRule(ALIGN_PARENT_BOTTOM, 1);
		this.addView(bottomHolder, lowerHolder);

		// add frame layoutHolder to main layout
		LayoutParams screenHolder = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		screenHolder.addRule(ALIGN_PARENT_BOTTOM, 1);
		this.addView(screenSpaceHolder, screenHolder);
	}

	// slide the menu open or closed and rotate the tab
	public void toggleMenu() {
		// A request made while a scroll is still running changes nothing, but the invalidate below
		// still runs.
		if (!scrolling) {
			scrolling = true;
	
			if (menuOpen) {
				menuOpen = !menuOpen;
				// Closing scrolls by -scrollDistance over 800 ms and turns the tab from 180 back
				// to 0 degrees in 250 ms about its center; setFillAfter keeps the final angle
				// after the animation ends.
				scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, -scrollDistance, 800);
				
				tabAnimation = new RotateAnimation(180, 0, menuTab.getWidth() / 2, ((menuTab.getBottom() - menuTab.getTop()) / 2));
				tabAnimation.setDuration(250);
				tabAnimation.setInterpolator(new LinearInterpolator());
				tabAnimation.setFillAfter(true);
				menuTab.startAnimation(tabAnimation);
	
			} else {
				menuOpen = !menuOpen;
				// Opening scrolls by +scrollDistance over the same 800 ms and turns the tab from 0
				// to 180 degrees, reversing the closing steps.
				scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0,
						scrollDistance, 800);
				
				
				tabAnimation = new RotateAnimation(0, 180, menuTab.getWidth() / 2f, ((menuTab.getBottom() - menuTab.getTop()) / 2f));
				tabAnimation.setDuration(250);
				tabAnimation.setInterpolator(new LinearInterpolator());
				tabAnimation.setFillAfter(true);
				menuTab.startAnimation(tabAnimation);
				
			}
		} 
		// The redraw makes the framework call computeScroll, which moves the view to follow the
		// Scroller.
		this.invalidate();
	}

	@Override
	public void computeScroll() {
	
		// Call this when scrolling, to ensure proper positioning
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
	
			disableButtons();
	
			scrolling = true;
		} else {
			// scrolling has finished
			if ((scrolling) && controller.visible) {
				enableButtons();
			}
			scrolling = false;
		}
	}

	/**
	 * Restores full opacity and input. The collection button stays at half opacity when
	 * scene is 0 and episode 1 is not in state 1, the same gate onTouch uses.
	 */
	public void enableButtons() {
		// menuTab is not dimmed by disableButtons, so it gets no alpha change here.
		inputEnabled = true;
		characterButton.setAlpha(255);
		alarmButton.setAlpha(255);
		twitterButton.setAlpha(255);
		siteButton.setAlpha(255);
		
		if(playerData.scene == 0){
			if(playerData.getFlag(1) == 1){
				collectionButton.setAlpha(255);
			}else{
				collectionButton.setAlpha(128);
			}
		}else{
			collectionButton.setAlpha(255);
		}
		
		settingButton.setAlpha(255);

		clearColorFilters();
		this.invalidate();
	}

	/**
	 * A fully transparent color with SRC_ATOP leaves the images untouched, which removes the
	 * darkening applied on ACTION_DOWN.
	 */
	public void clearColorFilters() {
		characterButton.setColorFilter(Color.argb(0, 0, 0, 0),
				PorterDuff.Mode.SRC_ATOP);
		alarmButton.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		twitterButton.setColorFilter(Color.argb(0, 0, 0, 0),
				PorterDuff.Mode.SRC_ATOP);
		siteButton.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
		collectionButton.setColorFilter(Color.argb(0, 0, 0, 0),
				PorterDuff.Mode.SRC_ATOP);
		settingButton.setColorFilter(Color.argb(0, 0, 0, 0),
				PorterDuff.Mode.SRC_ATOP);
		menuTab.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
	}

	//handle touch events
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean valid = true;
		// With input disabled, every event on any of these views calls toggleMenu, which does
		// nothing while a scroll is still running.
		if (inputEnabled) {
			if (v == characterButton) {
				valid = handleButtonTouch(characterButton, event);
			} else if (v == alarmButton) {
				valid = handleButtonTouch(alarmButton, event);
			} else if (v == twitterButton) {
				valid = handleButtonTouch(twitterButton, event);
			} else if (v == siteButton) {
				valid = handleButtonTouch(siteButton, event);
			} else if (v == collectionButton) {
				// The collection button acts only when scene is nonzero or episode 1 has
				// state 1; otherwise the touch is consumed with no effect.
				if(playerData.scene == 0){
					if(playerData.getFlag(1) == 1){
						valid = handleButtonTouch(collectionButton, event);
					}
				}else{
					valid = handleButtonTouch(collectionButton, event);
				}
				
			} else if (v == settingButton) {
				valid = handleButtonTouch(settingButton, event);
			} else if (v == menuTab) {
				// ACTION_DOWN darkens the tab and returns true so this listener also gets the
				// matching ACTION_UP; on ACTION_UP the tint is removed and the menu toggles. All
				// other tab events return false.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					menuTab.setColorFilter(Color.argb(100, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					return valid;
				case MotionEvent.ACTION_UP:
					menuTab.setColorFilter(Color.argb(0, 0, 0, 0),
							PorterDuff.Mode.SRC_ATOP);
					toggleMenu();
					break;
				}
				valid = false;
			} else {
				valid = false;
			}
		} else {
			toggleMenu();
		}
		return valid;
	}

	// Generic button handling
	private boolean handleButtonTouch(ImageView buttonImage, MotionEvent event) {
		Intent intent = null;
		int buttonAction = -1;
		boolean valid = false;
	
		if (!scrolling) {
	
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
	
				buttonImage.setColorFilter(Color.argb(100, 0, 0, 0),
						PorterDuff.Mode.SRC_ATOP);
				valid = true;
				break;
	
			case MotionEvent.ACTION_UP:
				buttonImage.setColorFilter(Color.argb(0, 0, 0, 0),
						PorterDuff.Mode.SRC_ATOP);
	
				if (buttonImage == characterButton) {
					intent = new Intent(context, CharacterSelect.class);
					buttonAction = 5;
				}else if (buttonImage == alarmButton) {
					intent = new Intent(context, TimerSetting.class);
					buttonAction = 1;
				} else if (buttonImage == twitterButton) {
					intent = new Intent(context, TwitterClient.class);
					buttonAction = 2;
				} else if (buttonImage == siteButton) {
					intent = null;
					buttonAction = 4;
				} else if (buttonImage == collectionButton) {
					// With scene 0 the Collection activity is opened here instead of through
					// code 3.
					intent = new Intent(context, Collection.class);
					
					if(playerData.scene != 0){
						buttonAction = 3;
					}else{
						if(playerData.getFlag(1) == 1){
							intent = new Intent(context, Collection.class);
							buttonAction = -1;
						}else{
							buttonAction = -1;
						}
					}
				} else if (buttonImage == settingButton) {
					intent = new Intent(context, Setting.class);
					if(playerData.character == 2 || playerData.character == 3){
						buttonAction = 6;
					}else{
						buttonAction = -1;
					}
				}
	
				//hand numbered actions to the scene manager
				if(buttonAction != -1){
					// Numbered actions go to the scene manager together with the intent, which is
					// null for the site code 4; code -1 starts the intent here if there is one.
					controller.playMenuVoice(buttonAction, intent);
					valid = false;
				}else{//otherwise open the activity directly
					if(intent != null)
						context.startActivity(intent);
				}
	
				break;
			}
		}
		return valid;
	} 

	/**
	 * Every way out of the dialog puts inputEnabled back to true: cancelling, the negative button,
	 * or the positive button after the site opens. The key listener swallows the search key and
	 * volume presses, so neither reaches the dialog.
	 */
	public void showSiteDialog() {

		//create dialog view
		TextView siteDialogMessage = new TextView(context);
		siteDialogMessage.setText("「Tiger & Bunny オンエアジャック！」\n公式サイトに接続します\nよろしいですか？");
		siteDialogMessage.setTextSize(13);
		siteDialogMessage.setTextColor(Color.WHITE);
		siteDialogMessage.setPadding( 5, 5, 5, 5);
		siteDialogMessage.setGravity(Gravity.CENTER);
		
		//show dialog
		AlertDialog siteDialog = new AlertDialog.Builder(context).setView(siteDialogMessage)
				.setOnCancelListener(new MenuCancelListener(this))
				.setOnKeyListener(new MenuKeyListener(this))
				.setPositiveButton("はい",new SiteOpenListener(this))
				.setNegativeButton("いいえ",new MenuDismissListener(this)).create();

		siteDialog.show();
	}

//clear the button images
	public void clearImages() {
		
		// Detaches the bitmaps from all seven image views; only initViews sets them, so the menu
		// draws no button images after this.
		characterButton.setImageBitmap(null);
		alarmButton.setImageBitmap(null);
		twitterButton.setImageBitmap(null);
		siteButton.setImageBitmap(null);
		collectionButton.setImageBitmap(null);
		settingButton.setImageBitmap(null);
		menuTab.setImageBitmap(null);
	}
	
	/**
	 * Buttons drop to alpha 128 of 255 and input is switched off; menuTab keeps its alpha and,
	 * through onTouch, still toggles the menu.
	 */
	public void disableButtons() {
		inputEnabled = false;
		characterButton.setAlpha(128);
		alarmButton.setAlpha(128);
		twitterButton.setAlpha(128);
		siteButton.setAlpha(128);
		collectionButton.setAlpha(128);
		settingButton.setAlpha(128);
		clearColorFilters();
		this.invalidate();
	}

	public void updateFrameBackground(){
		// The old background is removed first, so a character outside 0 to 3 leaves the frame
		// without one instead of keeping the previous image.
		menuFrame.setBackgroundDrawable(null);
		
		if (playerData.character == 0){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_tiger.png")));
		}
		else if (playerData.character == 1){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_bunny.png")));
		}
		else if (playerData.character == 2){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_ivan.png")));
		}
		else if (playerData.character == 3){
			menuFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_keith.png")));
		}
	}
}
