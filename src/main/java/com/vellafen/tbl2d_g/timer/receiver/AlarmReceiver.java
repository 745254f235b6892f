package com.vellafen.tbl2d_g.timer.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import com.vellafen.tbl2d_g.main.BatteryView;
import com.vellafen.tbl2d_g.main.MainMenuView;
import com.vellafen.tbl2d_g.timer.service.AlarmService;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.AppUtil;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

/**
 * アラーム設定時間に来たときに呼ばれるレシーバー
 */
public class AlarmReceiver extends BroadcastReceiver {
	Live2DSceneManager appState;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		//appStateを取得
		appState = Live2DSceneManager.getInstance();
		// With the app's process not running, the ring needs what Start_Activity sets up.
		if (appState == null) {
			KogArchive.init(context);
			GameSettings.init(context);
			Live2DSceneManager.init(context);
			appState = Live2DSceneManager.getInstance();
			// A voice hides and shows the main screen's views while it plays; with no screen up,
			// they stand alone.
			appState.bindViews(context, new BatteryView(context), new MainMenuView(context), null, null, null, null);
		}

			SharedPreferences para = context.getSharedPreferences(
					"ALARM_PARAM", Context.MODE_PRIVATE);
			
			// Nothing runs unless "alamset" is stored as true. A missing key counts as false.
			if(!para.getBoolean("alamset",false)){
				return;
			}
			int snoozeInterval = para.getInt("snooze",0);
			int alarmHour = para.getInt("hour",0);
			int alarmMinute = para.getInt("minute",0);
			int snoozeCount = para.getInt("count",0);
			if (appState.snoozeSet) {
				System.out.println("スヌーズ中");
				// スヌーズ時
				int h = AppUtil.getHourOfDay();
				int m = AppUtil.getMinute();
				// The minute offset can pass 60, and the carry goes into the hour. For example,
				// minute 50 with snooze 10 and count 2 gives res 70, which matches at hour+1,
				// minute 10; past midnight the hour starts again from 0.
				int res = alarmMinute
						+ snoozeInterval
						* snoozeCount;
				if ((alarmHour + res / 60) % 24 == h
						&& (res % 60) == m) {
					PowerManager powerManager = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					KeyguardManager keyguardManager = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
					// The locks are released at the end of this same call, once the screen is
					// started.
					AlarmService.acquireAlarmLock(powerManager,
							keyguardManager);
					appState.alarmState = 2;
					// アプリ起動中
					if (appState.started) {
						appState.playAlarmVoice(context);
					} else {
						appState.playAlarmVoice(context);
						// ロック画面解除＆画面オン
						Intent i = new Intent(context,
								AlarmService.class);
						// NEW_TASK is needed because a receiver context has no activity task to
						// start into.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
					// Each snooze ring moves the next one on by the interval.
					SharedPreferences.Editor pe = para.edit();
					pe.putInt("count", snoozeCount + 1);
					pe.commit();
					AlarmService.releaseAlarmLock();
				}
			} else {
				// 通常毎起動時
				int h = AppUtil.getHourOfDay();
				int m = AppUtil.getMinute();
				if (alarmHour == h
						&& alarmMinute == m) {
					PowerManager powerManager = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);
					KeyguardManager keyguardManager = (KeyguardManager) context
							.getSystemService(Context.KEYGUARD_SERVICE);
					AlarmService.acquireAlarmLock(powerManager,
							keyguardManager);
					appState.alarmState = 2;
					// アプリ起動中
					if (appState.started) {

						appState.playAlarmVoice(context);
						// With no snooze interval the alarm rings only once, so its flag is
						// cleared here.
						if (snoozeInterval == 0) {
							SharedPreferences.Editor pe = para.edit();
							pe.putBoolean("alamset",
									false);
							pe.commit();
						}
					} else {
						appState.playAlarmVoice(context);
						if (snoozeInterval == 0) {
							SharedPreferences.Editor pe = para.edit();
							pe.putBoolean("alamset",
									false);
							pe.commit();
						}
						// ロック画面解除＆画面オン
						Intent i = new Intent(context,
								AlarmService.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);

					}
					// With a snooze interval, the count steps past its stored value so that later
					// snooze matches are offset from it.
					if (snoozeInterval != 0) {
						SharedPreferences.Editor pe = para.edit();
						pe.putInt("count", snoozeCount + 1);
						pe.commit();
					}
					AlarmService.releaseAlarmLock();
				}
			}
	}
}
