/*
 * Full-screen alarm activity that the receiver starts when an alarm rings. The receiver takes and
 * drops the static wake and keyguard locks around each ring. onCreate either shows a two-button
 * dialog or hands off to the snooze display. The dialog's listeners read this activity's appState
 * and alarmIntent, and both are set before the dialog can be clicked. Leaving the screen while it
 * is on stops the voice and closes the activity.
 */
package com.vellafen.tbl2d_g.timer.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.vellafen.tbl2d_g.main.Start_Activity;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;

public class AlarmService extends Activity {

	Intent alarmIntent;
	private Context context = this;
	private AlertDialog dialog;

	/**
	 * Shared by acquireAlarmLock and releaseAlarmLock; release must come after an acquire, since
	 * it uses the locks that acquire stores here.
	 */
	static PowerManager.WakeLock wakeLock;
	static KeyguardManager.KeyguardLock keyguardLock;
	public static void releaseAlarmLock() {
		wakeLock.release();
		keyguardLock.reenableKeyguard();
	}
	public static void acquireAlarmLock(PowerManager powerManager,
			KeyguardManager keyguardManager) {
		// スリープを解除します
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "disableLock");
		wakeLock.acquire();

		// ロックを解除します
		keyguardLock = keyguardManager
				.newKeyguardLock("disableLock");
		keyguardLock.disableKeyguard();
	}

	/**
	 * アラーム
	 * 
	 * @param text
	 */
	private void showAlarmDialog(String text) {

		TextView message = new TextView(this);
		message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.WHITE);
		message.setPadding(5, 5, 5, 5);
		message.setText(text);
		
		//アプリ起動時のアクティビティ
		alarmIntent = new Intent(this, Start_Activity.class);
		// The same ALARM_PARAM store in which the receiver keeps the alarm time, snooze interval
		// and ring count.
		SharedPreferences para = context.getSharedPreferences(
				"ALARM_PARAM", Context.MODE_PRIVATE);
		// 現在のスヌーズ時間を取得する
		int snoozeInterval = para.getInt("snooze", 0);
		int snoozeCount = para.getInt("count", 0);
		// アラームリスナー作成
		dialog = new AlertDialog.Builder(this)
				.setTitle("TIGER & BUNNY My Private HERO")
				.setCancelable(false)
				.setView(message)
				
				.setOnKeyListener(new AlarmKeyListener(this))
				.setPositiveButton("アプリを起動します", new LaunchAppClickListener(this,para))
				.setNegativeButton("アラームを停止します", new StopAlarmClickListener(this,snoozeInterval,snoozeCount,para))
				.create();
		dialog.show();
	}

	// 音量キーと電源キーの処理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Passes the event to super first, then always returns true, so every key is reported as
		// handled.
		super.dispatchKeyEvent(event);

		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
				appState.volumeUp();
				break;

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
				appState.volumeDown();
				break;

			} else if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
				// Power stops the voice and clears alarmState, ending the ring without closing the
				// dialog.
				appState.voicePlayer.resetSoundPlayer();
				appState.alarmState = 0;
				break;

			} 
			break;

		default:
			break;
		}
		return true;
	}

	Live2DSceneManager appState;

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appState = Live2DSceneManager.getInstance();
		// アラーム画面表示
				if(appState.alarmDialogEnabled){
		showAlarmDialog("時間になりました");
				}else{

					// With the dialog turned off, the activity closes at once and the snooze
					// display shows instead.
					finish();
					appState.showSnoozeAlarm();
					
				}
	}

	public void onDestroy() {
		super.onDestroy();

	}

	public void onPause() {
		super.onPause();

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A pause caused by the screen turning off leaves the alarm up; only with the screen on
		// does leaving stop it.
		if (pm.isScreenOn()) {
			// While pendingAction is set, the voice keeps playing through this pause.
			if (!appState.pendingAction) {
				appState.voicePlayer.resetSoundPlayer();
				appState.alarmState = 0;
			}
			if (dialog != null) {
				dialog.dismiss();
			}

			finish();
		}
	}

	public void onResume() {
		super.onResume();

	}
}
