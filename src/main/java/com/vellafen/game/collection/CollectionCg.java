/*
 * Shows one collected picture full screen on black and closes on a tap. onCreate reads the slot
 * from the num extra, resolves its asset and builds the view, and for some slots plays that slot's
 * voice through the shared scene manager. onPause stops the voice and restores the main scene's
 * controls and visibility.
 */
package com.vellafen.game.collection;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

public class CollectionCg extends Activity implements View.OnTouchListener, LayoutConstants {
	private LinearLayout rootLayout;
	private ImageView image;

	private String imageName;

	private Live2DSceneManager app = Live2DSceneManager.getInstance();
	private GameSettings settings = GameSettings.getInstance();

	/**
	 * Uses the same slot-to-letter mapping as the gallery thumbnails, without the _thum suffix:
	 * slot 8 has no prefix, slots 9..12 use k, l, i, j, and other indices give an empty name.
	 */
	private String getImageName(int index) {

		String img = "";
		String name = "";
		if (settings.character == 0) {
			img = "tiger";
		} else if (settings.character == 1) {
			img = "bunny";
		} else if (settings.character == 2) {
			img = "ivan";
		} else if (settings.character == 3) {
			img = "keith";
		}
		switch (index) {
		case 0:
			name = img + "_" + "collection_a.png";
			break;
		case 1:
			name = img + "_" + "collection_b.png";
			break;
		case 2:
			name = img + "_" + "collection_c.png";
			break;
		case 3:
			name = img + "_" + "collection_d.png";
			break;
		case 4:
			name = img + "_" + "collection_e.png";
			break;
		case 5:
			name = img + "_" + "collection_f.png";
			break;
		case 6:
			name = img + "_" + "collection_g.png";
			break;
		case 7:
			name = img + "_" + "collection_h.png";
			break;
		case 8:
			name = "collection_comp.png";
			break;
		case 9:
			name = img + "_" + "collection_k.png";
			break;
		case 10:
			name = img + "_" + "collection_l.png";
			break;
		case 11:
			name = img + "_" + "collection_i.png";
			break;
		case 12:
			name = img + "_" + "collection_j.png";
			break;
		}
		return name;
	}

	private void initViews() {
		// Android throws if this runs after the setContentView call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(fillParent);
		rootLayout.setBackgroundColor(Color.BLACK);
		rootLayout.setGravity(Gravity.CENTER);

		image = new ImageView(this);
		image.setImageBitmap(AppUtil.loadBitmap(imageName));
		// CENTER_INSIDE scales the picture down to fit but never enlarges it.
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setOnTouchListener(this);
		rootLayout.addView(image);

		setContentView(rootLayout);
	}

	private boolean handleTouch(ImageView view, MotionEvent event) {
		boolean consumed = false;
		// Down is tinted and consumed so that the up event arrives; up clears the tint and closes
		// this screen.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			consumed = true;
			view.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			break;
		case MotionEvent.ACTION_UP:
			view.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			finish();
			break;
		default:
			break;
		}
		return consumed;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays -1 when the intent has no extras; Bundle.getInt returns 0 when extras exist
		// without num.
		int num = -1;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			num = extras.getInt("num");
			imageName = getImageName(num);
		}
		initViews();

		// Voice plays for slots 9 and above of any character, and for every slot of characters 2
		// and 3. Slots 0..8 of characters 0 and 1 stay silent. pictureVoice and pictureIndex are
		// set before playActionVoice.
		if (num >= 9) {
			app.pictureVoice = true;
			app.pictureIndex = num;
			app.playActionVoice(num);
		} else if (settings.character == 2 || settings.character == 3) {
			app.pictureVoice = true;
			app.pictureIndex = num;
			app.playActionVoice(num);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		image.setImageBitmap(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the voice player and its sequence step, clears the picture and lip-sync flags,
		// and re-enables the main scene's menu, battery touch and visibility.
		app.voicePlayer.resetSoundPlayer();
		app.voicePlayer.sequenceStep = 0;
		app.pictureVoice = false;
		app.started = false;
		app.menuView.enableButtons();
		app.batteryView.enableTouch();
		app.visible = true;
		app.lipSync = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets started and clears running, as the gallery does, but does not attach this activity
		// to the manager.
		app.started = true;
		app.running = false;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return handleTouch(image, event);
	}

}
