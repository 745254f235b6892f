/*
 * Alarm setting screen built entirely in code. It reads the alarm hour and minute through AppUtil
 * and shows them on a time button and a status line. Two buttons switch between a time row and a
 * snooze spinner row. Tapping the bottom icon opens a confirm dialog, whose Yes goes to
 * TimerSettingSaveListener. The package's listener classes keep a reference to this activity and
 * read or write its package-private fields. If the shared scene manager reports an alarm already
 * set, an overwrite dialog opens as soon as the layout is shown.
 */
package com.vellafen.tbl2d_g.timerSetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.Window;
import android.view.WindowManager;

import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;

import java.text.DecimalFormat;

public class TimerSetting extends Activity implements View.OnClickListener,
	View.OnTouchListener,LayoutConstants{

	/**
	 * Shared scene manager singleton. Its alarmSet, visible and started flags and its menu and
	 * battery views are changed by this screen and by its dialog listeners.
	 */
	Live2DSceneManager gameState = Live2DSceneManager.getInstance();
	private GameSettings settings = GameSettings.getInstance();

	Spinner[] spinners;
	ArrayAdapter tensAdapter;
	ArrayAdapter minuteAdapter;

	/**
	 * Snooze interval as digit text. Every status update runs Integer.parseInt on it, so it must
	 * stay numeric, and "00" selects the no-snooze line.
	 */
	String snoozeMinutes = "00";

	BatteryView alarmView;

	private RelativeLayout rootLayout;
	private LinearLayout timeRow, snoozeRow;

	private LinearLayout iconFrame;
	private LinearLayout iconRow;

	private ImageView iconView, menuIcon;

	private Button timeButton, snoozeButton, alarmButton;
	private TimePickerDialog timePicker;

	/**
	 * Zero-padded two-digit hour and minute, e.g. 7 and 5 become "07" and "05". They are set in
	 * buildUi and replaced by TimePickerListener.
	 */
	String hourText,minuteText;

	TextView statusText;

	Context context = this;

	/**
	 * Parses the button's HH時MM分 label back into numbers so the picker opens at the shown time.
	 * For example, "07時05分" splits on 時 into "07" and "05分", then "05分" splits on 分 into "05",
	 * giving 7 and 5. The label must therefore keep both markers. The picker runs in 24-hour mode
	 * and reports through TimePickerListener.
	 */
	private TimePickerDialog createTimePicker(Button button){
		String time = button.getText().toString();
		String[] timeParts = time.split("時");
		int hour = Integer.parseInt(timeParts[0]);
		String[] minuteParts = timeParts[1].split("分");
		final int minute = Integer.parseInt(minuteParts[0]);

		return new TimePickerDialog(this,new TimePickerListener(this,button), hour,minute,true);

	}

	/**
	 * Builds the whole view tree, sizing most rows as fractions of the scene manager's screen
	 * size. It then sets the tree as content and, if an alarm is already set, asks whether to
	 * replace it.
	 */
	private void buildUi(){
		// Window features must be requested before setContentView, which is the last layout step
		// below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		rootLayout = new RelativeLayout(this);
		rootLayout.setGravity(Gravity.RIGHT);

		LinearLayout timerLayout = new LinearLayout(this);
		timerLayout.setOrientation(LinearLayout.VERTICAL);
		timerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		timerLayout.setPadding(0, 140, 0, 0);

		LinearLayout statusBox = new LinearLayout(this);
		// The status box is a 28th of the screen height plus 80 px, e.g. a 1120 px screen gives 40
		// + 80 = 120 px; the text view inside uses the same height.
		statusBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,((int)(gameState.getScreenHeight() / 28)) + 80));
    	statusBox.setPadding(((int)gameState.getScreenWidth() / 4),((int)gameState.getScreenHeight() / 28),((int)gameState.getScreenWidth() / 4),0);

    	statusBox.setGravity(Gravity.CENTER);

		statusText = new TextView(this); 
		statusText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)(gameState.getScreenHeight() / 28)) + 80));
		statusText.setBackgroundColor(Color.argb(180, 255, 255, 255));
		statusText.setTextColor(Color.BLACK);
		statusText.setGravity(Gravity.CENTER);
		statusText.setTextSize(18);

		statusBox.addView(statusText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)(gameState.getScreenHeight() / 28)) + 80));

		timerLayout.addView(statusBox);

		LinearLayout snoozeBox = new LinearLayout(this);
		snoozeBox.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		snoozeBox.setOrientation(LinearLayout.HORIZONTAL);
		snoozeBox.setPadding(((int)gameState.getScreenWidth() / 5),((int)gameState.getScreenHeight() / 28),((int)gameState.getScreenWidth() / 5),0);

		snoozeButton = new Button(this);
		alarmButton = new Button(this);

		snoozeButton.setText("スヌーズ");
		snoozeButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		snoozeButton.setOnClickListener(this);

		alarmButton.setText("目覚まし");
		alarmButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		alarmButton.setOnClickListener(this);
		// The screen opens in alarm time mode, so that button starts disabled and the snooze
		// button enabled; onClick swaps them.
		alarmButton.setEnabled(false);

		snoozeBox.addView(alarmButton);
		snoozeBox.addView(snoozeButton);

		timerLayout.addView(snoozeBox);

		snoozeRow = new LinearLayout(this);
		snoozeRow.setOrientation(LinearLayout.HORIZONTAL);
		snoozeRow.setGravity(Gravity.CENTER);
		snoozeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		snoozeRow.setPadding((int)gameState.getScreenWidth() / 8,(int)gameState.getScreenHeight() / 10,(int)gameState.getScreenWidth() / 8,0);

		spinners = new Spinner[2];
        spinners[0] = new Spinner(this);
        spinners[1] = new Spinner(this);

        // The snooze interval is picked digit by digit: the tens spinner offers 0 to 2 and the
        // units spinner 0 to 9, with selections going to SnoozeTensListener and
        // SnoozeUnitsListener.
        String[] tens = { "0","1","2" };
        
        tensAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tens);
        tensAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinners[0].setPrompt("十の位を入力してください");
        spinners[0].setOnItemSelectedListener(new SnoozeTensListener(this));
        spinners[0].setAdapter(tensAdapter);

        String[] units = { "0","1","2","3","4","5","6","7","8","9" };
        minuteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, units);
        minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        spinners[1].setPrompt("一の位を入力してください");
        spinners[1].setOnItemSelectedListener(new SnoozeUnitsListener(this));
        spinners[1].setAdapter(minuteAdapter);

        // レイアウトに Spinner 追加
        spinners[0].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        spinners[1].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        
		snoozeRow.addView(spinners[0]);
		snoozeRow.addView(spinners[1]);

		TextView intervalLabel = new TextView(this);
		intervalLabel.setText("分ごと");
		intervalLabel.setTextColor(Color.BLACK);
		intervalLabel.setTextSize(22);
		intervalLabel.setGravity(Gravity.CENTER);

		intervalLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f));

		snoozeRow.addView(intervalLabel);

		timerLayout.addView(snoozeRow);
		// Hidden at first because the screen opens in alarm time mode.
		snoozeRow.setVisibility(View.GONE);


		RelativeLayout.LayoutParams timerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	timerParams.addRule(RelativeLayout.ABOVE, 1);
    	rootLayout.addView(timerLayout, timerParams);

    	timeRow = new LinearLayout(this);
 		timeRow.setOrientation(LinearLayout.HORIZONTAL);
 		timeRow.setGravity(Gravity.CENTER);
 		timeRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
     	timeRow.setPadding((int)gameState.getScreenWidth() / 8,(int)gameState.getScreenHeight() / 10,(int)gameState.getScreenWidth() / 8,0); 

     	DecimalFormat dff = new DecimalFormat("00");
 		// The starting time comes from AppUtil, padded to two digits.
 		hourText = dff.format(AppUtil.getAlarmHour(this));
 		minuteText = dff.format(AppUtil.getAlarmMinute(this));

		timeButton = new Button(this); 
 		// The label keeps the HH時MM分 shape that createTimePicker parses back.
 		timeButton.setText(hourText + "時" + minuteText + "分");
 		timeButton.setTextSize(24);
		timeRow.addView(timeButton);
		timeButton.setOnClickListener(this);
		
		timerLayout.addView(timeRow);

		LinearLayout menuLayout = new LinearLayout(this);
		menuLayout.setLayoutParams(fillWidthWrapHeight);
		menuLayout.setOrientation(LinearLayout.VERTICAL);

		// The alarm view starts disabled and sits in the top menu above the icon row, both 7% of
		// the screen height, e.g. 1120 * 7 / 100 = 78 px. The lifecycle methods start, stop and
		// recycle it.
		alarmView = new BatteryView(this);
    	alarmView.setEnabled(false);
    	alarmView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)gameState.getScreenHeight()*7 / 100)));

    	iconRow = new LinearLayout(this);
    	iconRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)gameState.getScreenHeight()*7 / 100)));
    	iconRow.setOrientation(LinearLayout.HORIZONTAL);

    	menuIcon = new ImageView(this);
    	menuIcon.setImageBitmap(AppUtil.loadBitmap("menu_alarm.png"));
    	menuIcon.setLayoutParams(imageLayoutParams);
    	menuIcon.setScaleType(ImageView.ScaleType.FIT_START);
    	iconRow.addView(menuIcon);

		iconFrame = new LinearLayout(this);
		iconFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ((int)gameState.getScreenHeight()) / 10));
		iconFrame.setPadding(0, 10,0 , 10); 
		iconFrame.setGravity(Gravity.CENTER);

		iconView = new ImageView(this);
		iconView.setOnTouchListener(this);
		iconView.setLayoutParams(imageLayoutParams);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		iconFrame.addView(iconView);

		// The character setting picks the background, icon frame and set icon; a value outside 0
		// to 3 leaves all three unset.
		if (settings.character==0) {

			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_tiger.png")));
			iconFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_tiger.png")));			
			iconView.setImageBitmap(AppUtil.loadBitmap("icon_set_tiger.png"));


        } else if(settings.character==1) {     
			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("bg_bunny.png")));
			iconFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_bunny.png")));		
			iconView.setImageBitmap(AppUtil.loadBitmap("icon_set_bunny.png"));

        } else if(settings.character==2) {     

			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_ivan.png")));
			iconFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_ivan.png")));			
			iconView.setImageBitmap(AppUtil.loadBitmap("icon_set_ivan.png"));

        } else if(settings.character==3) {  

			rootLayout.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("BG_keith.png")));
			iconFrame.setBackgroundDrawable(new BitmapDrawable(AppUtil.loadBitmap("menu_frame_keith.png")));			
			iconView.setImageBitmap(AppUtil.loadBitmap("icon_set_keith.png"));

        }

		menuLayout.addView(alarmView); 
		
		menuLayout.addView(iconRow); 

    	RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	menuParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	rootLayout.addView(menuLayout, menuParams);

        // The first line shows the time; the second shows either the snooze interval or the
        // no-snooze text. onClick and TimePickerListener build the same two lines, so all three
        // produce matching text.
        if(Integer.parseInt(snoozeMinutes) != 0) {
        	statusText.setText(hourText + "時 " + minuteText + "分" + "\n" + snoozeMinutes +"分ごと" );
        } else {
        	statusText.setText(hourText + "時 " + minuteText + "分" + "\n" + "スヌーズなし" );
        }

		// The icon frame is anchored to the bottom at a tenth of the screen height.
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)((gameState.getScreenHeight() / 10)));
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(iconFrame,iconParams);
		
		setContentView(rootLayout);

		// Runs after setContentView so the overwrite dialog opens over the finished screen.
		if(gameState.alarmSet) {
			showOverwriteDialog();
		}

	}

	/**
	 * Asks the user to confirm setting the alarm at the given time text. Yes hands off to
	 * TimerSettingSaveListener, No only closes the dialog, and volume keys keep working while the
	 * dialog is open.
	 */
	private void showConfirmDialog(String time) { 
		TextView dialogMessage = new TextView(this);
		dialogMessage.setTextSize(16);
		dialogMessage.setTextColor(Color.WHITE);
		dialogMessage.setPadding(5,5,5,5);
		dialogMessage.setText(time + "に" + "\n" + "目覚ましを設定します" + "\n"
				+ "よろしいですか？");

		new AlertDialog.Builder(this)
		.setOnKeyListener(new VolumeKeyDialogListener(this))
		.setView(dialogMessage)
		.setPositiveButton("はい", new TimerSettingSaveListener(this))
		.setNegativeButton("いいえ", new DismissListener(this)).create().show();

	}
	
	/**
	 * Gives the set icon pressed feedback. ACTION_DOWN darkens it with a translucent black filter
	 * and returns true, so the rest of the gesture keeps arriving here. ACTION_UP removes the
	 * filter and opens the confirm dialog with the current time. Every other action, including UP,
	 * returns false.
	 */
	private boolean handleIconTouch(ImageView imageView, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			imageView.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			return true;
		case MotionEvent.ACTION_UP:
			imageView.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

			if (imageView == iconView) {
				
				showConfirmDialog( hourText +"時 "  + minuteText + "分" );

			} 
		}
		return false;
	}
	 
	/**
	 * Warns that an alarm is already set. CancelAlarmListener handles Yes, StopAndExitListener
	 * handles No, and cancelling finishes the activity through CancelFinishListener.
	 */
	private void showOverwriteDialog() {
		TextView dialogMessage = new TextView(this);
		dialogMessage.setText("現在アラームが設定されています" + "\n"
				+ "現在のアラームをキャンセルして再び設定しますか？");
		dialogMessage.setTextSize(18);
		dialogMessage.setTextColor(Color.WHITE);
		dialogMessage.setPadding(5,5,5,5);
		dialogMessage.setGravity(Gravity.CENTER);
		new AlertDialog.Builder(this)
		.setView(dialogMessage)
		.setOnKeyListener(new VolumeKeyListener(this))
		.setOnCancelListener(new CancelFinishListener(this))
		.setPositiveButton("はい", new CancelAlarmListener(this))
				.setNegativeButton("いいえ", new StopAndExitListener(this)).create()
				.show();
	}

	/**
	 * Passes every key to super first, then always reports it handled. Back on press re-enables
	 * the main menu and battery view, makes the scene visible, clears alarmSet and commits false
	 * under "alamset" in ALARM_PARAM before finishing. Volume keys change the shared volume.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		super.dispatchKeyEvent(event);
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				gameState.menuView.enableButtons();
				gameState.batteryView.enableTouch();
				gameState.visible = true;
				
				gameState.alarmSet = false;

				SharedPreferences pref = getSharedPreferences("ALARM_PARAM",
						MODE_PRIVATE);
				SharedPreferences.Editor e = pref.edit();
				e.putBoolean("alamset", false);
				e.commit();

				finish();
				
			} else  if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				gameState.volumeUp();
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				gameState.volumeDown();
			}
			break;

		}

		return true;
	}

	/**
	 * The snooze and alarm buttons are exclusive mode switches. Each disables itself, enables the
	 * other, refreshes the status line, and shows its own row while hiding the other. The time
	 * button opens a picker preset from its own label.
	 */
	@Override
	public void onClick(View view) {
		if (view == snoozeButton) {
			snoozeButton.setEnabled(false);
			alarmButton.setEnabled(true);
			if(Integer.parseInt(snoozeMinutes) != 0) {
	        	statusText.setText(hourText + "時 " + minuteText + "分" + "\n" + snoozeMinutes +"分ごと" );
	        } else {
	        	statusText.setText(hourText + "時 " + minuteText + "分" + "\n" + "スヌーズなし" );
	        }
			snoozeRow.setVisibility(View.VISIBLE);
			timeRow.setVisibility(View.GONE);
		} else if (view == alarmButton) {
			snoozeButton.setEnabled(true);
			alarmButton.setEnabled(false);
			if(Integer.parseInt(snoozeMinutes) != 0) {
	        	statusText.setText(hourText + "時 " + minuteText + "分" + "\n" + snoozeMinutes +"分ごと" );
	        } else {
	        	statusText.setText(hourText + "時 " + minuteText + "分" + "\n" + "スヌーズなし" );
	        }
			timeRow.setVisibility(View.VISIBLE);
			snoozeRow.setVisibility(View.GONE);
		} else if (view == timeButton) {

			timePicker = createTimePicker(timeButton); 
			timePicker.show();

		} else if (view == iconView) {
			showConfirmDialog(statusText.getText().toString());
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildUi();
	}
	
	/**
	 * Releases the alarm view and drops the bitmaps loaded in buildUi from both image views and
	 * the root background.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		alarmView.recycle();
		menuIcon.setImageBitmap(null);
		iconView.setImageBitmap(null);
		rootLayout.setBackgroundDrawable(null);
	}

	/**
	 * Key presses and releases are reported as unhandled here; the screen's key actions are in
	 * dispatchKeyEvent.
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
	 * Stops the alarm view's listening, paired with the startListening call in onResume, and marks
	 * the scene manager as not started.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	 	alarmView.stopListening(getApplicationContext());

		gameState.started=false;
		
	}

	/**
	 * Restarts listening, marks the scene manager started but not running, and attaches this
	 * activity and its alarm view; every resume repeats all of this.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		alarmView.startListening(getApplicationContext());

		gameState.started=true;

		gameState.running = false;
		gameState.attach(this,alarmView);

	}

	/**
	 * Only the set icon registers this listener; its gestures go to handleIconTouch.
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		if (v == iconView) {

			return handleIconTouch(iconView, event);

		}
		return false;
	}
	
}
