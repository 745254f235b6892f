/*
 * Builds the birthday settings screen in code: a battery header sized from the scene manager's
 * screen height, a title, the stored date and a change button. A click on the button opens a date
 * dialog, and its OK, cancel and key listeners all receive this activity. While resumed, the
 * screen attaches itself and its header to the shared Live2DSceneManager, and it detaches again on
 * pause. The Back key hands control back to the character screen.
 */
package com.vellafen.tbl2d_g.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.GameSettings;

/**
 * The settings screen: shows the stored birthday and changes it through a date dialog.
 */
public class Setting extends Activity implements LayoutConstants, View.OnClickListener {
	TextView dateText;
	DatePicker datePicker;
	GameSettings saveData;
	Live2DSceneManager sceneManager;
	private BatteryView headerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		saveData = GameSettings.getInstance();
		sceneManager = Live2DSceneManager.getInstance();

		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.rgb(32, 32, 48));
		headerView = new BatteryView(this);
		// The cast applies to getScreenHeight alone, and integer math then takes 7 percent: a
		// height of 1280 gives 8960 / 100 = 89 pixels.
		rootLayout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) sceneManager.getScreenHeight() * 7 / 100));

		TextView title = new TextView(this);
		title.setText("誕生日");
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		title.setPadding(20, 20, 20, 10);
		rootLayout.addView(title, fillWidthWrapHeight);

		dateText = new TextView(this);
		dateText.setTextColor(Color.WHITE);
		dateText.setTextSize(24);
		dateText.setGravity(Gravity.CENTER);
		// The year is read through String.valueOf, so an Integer entry and a String entry both
		// parse; a year of 0 means no birthday has been set.
		int year = Integer.parseInt(String.valueOf(saveData.getBirthday().get("year")));
		if (year == 0) {
			dateText.setText("未設定");
		} else {
			// The month is stored from 0, so a stored year 2000, month 3 and day 15 shows as
			// 2000年4月15日.
			dateText.setText(year + "年" + (Integer.parseInt(String.valueOf(saveData.getBirthday().get("month"))) + 1)
					+ "月" + saveData.getBirthday().get("day") + "日");
		}
		rootLayout.addView(dateText, fillWidthWrapHeight);

		Button changeButton = new Button(this);
		changeButton.setText("変更する");
		changeButton.setOnClickListener(this);
		rootLayout.addView(changeButton, fillWidthWrapHeight);
		setContentView(rootLayout);
	}

	/**
	 * Opens the date dialog on the stored birthday, or on 2000-01-01 while none is stored.
	 */
	@Override
	public void onClick(View v) {
		int year = Integer.parseInt(String.valueOf(saveData.getBirthday().get("year")));
		datePicker = new DatePicker(this);
		if (year != 0) {
			// updateDate takes the month as stored, counted from 0, so unlike the text above it
			// needs no +1 here.
			datePicker.updateDate(year, Integer.parseInt(String.valueOf(saveData.getBirthday().get("month"))),
					Integer.parseInt(String.valueOf(saveData.getBirthday().get("day"))));
		} else {
			datePicker.updateDate(2000, 0, 1);
		}
		new AlertDialog.Builder(this).setTitle("誕生日").setView(datePicker)
				.setOnKeyListener(new SettingVolumeKeyListener(this))
				.setPositiveButton("OK", new SettingDateListener(this))
				.setNegativeButton("キャンセル", new SettingNoOpClickListener(this)).create().show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The header's listener is registered here and removed in onPause, so it runs only between
		// resume and pause.
		headerView.startListening(getApplicationContext());
		sceneManager.started = true;
		sceneManager.running = false;
		// The two flags are set before attach receives this activity and the header; onPause
		// clears started and detaches again.
		sceneManager.attach(this, headerView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		headerView.stopListening(getApplicationContext());
		sceneManager.started = false;
		sceneManager.detach(this);
	}

	/**
	 * Back returns to the character screen with its buttons and touch enabled again; the volume
	 * keys step the music volume.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// Before finishing, the shared scene manager's menu buttons, its battery view's
				// touch and its visible flag are restored, so the screen underneath responds
				// again.
				sceneManager.menuView.enableButtons();
				sceneManager.batteryView.enableTouch();
				sceneManager.visible = true;
				finish();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				sceneManager.volumeUp();
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				sceneManager.volumeDown();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
