/*
 * Initialises the archive, save data, scene manager and token store in that order, shows the first
 * logo at zero alpha, and posts the status poller to its handler. stepFade and startStep change
 * the logo's alpha and image, and showError raises a dialog that cannot be cancelled. onRestart
 * finishes the activity once the scene manager's exitRequested is set, and onDestroy drops the
 * poller.
 */
package com.vellafen.tbl2d_g.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.vellafen.tbl2d_g.twitterclient.TwitterTokenManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;
import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.util.GameSettings;
import com.vellafen.tbl2d_g.util.KogArchive;

/**
 * The activity at app start: sets up the shared archive, save data and scene, shows the splash
 * logos fading in and out, then runs the start-up requests, which open Main_Activity or the error
 * dialog. It stays below Main_Activity and ends the app when the user exits there.
 */
public class Start_Activity extends Activity implements LayoutConstants {
	SplashView splashView;
	Live2DSceneManager sceneManager;
	int errorCode = 0;
	Handler handler;
	Runnable statusPoller;
	StartupTask startupTask;
	/** The splash fade level, 0 (black) to 255 (shown). */
	int fadeLevel = 0;
	boolean toggle = false;
	/** The splash screens shown at full level so far. */
	int logosShown = 0;
	boolean done = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// GameSettings before Live2DSceneManager, whose constructor reads it. A relaunch in the
		// same process, or one after an alarm set them up, keeps the save data that the scene and
		// its parts already hold, as Live2DSceneManager.init keeps the scene.
		KogArchive.init(this);
		if (GameSettings.getInstance() == null)
			GameSettings.init(this);
		Live2DSceneManager.init(this);
		TwitterTokenManager.init(this);
		sceneManager = Live2DSceneManager.getInstance();
		// It is cleared on every create, so a flag left from an earlier exit in the same process
		// cannot finish this new activity in onRestart.
		sceneManager.exitRequested = false;

		splashView = new SplashView(this, (int) sceneManager.getScreenWidth(), (int) sceneManager.getScreenHeight(), "logo_bng");
		// It starts fully transparent, to match fadeLevel 0.
		splashView.setAlpha(0f);
		setContentView(splashView, fillParent);

		handler = new Handler();
		statusPoller = new StatusPoller(this);
		startupTask = new StartupTask(this, this);
		handler.post(statusPoller);
	}

	/**
	 * Steps the fade: in while no screen has been shown at full level, out afterwards.
	 */
	void stepFade() {
		if (logosShown == 0) {
			// Steps of 5 reach 255 after 51 calls, and min and max hold the level at the ends.
			fadeLevel = Math.min(255, fadeLevel + 5);
		} else {
			fadeLevel = Math.max(0, fadeLevel - 5);
		}
		// For example, fadeLevel 128 gives an alpha of about 0.5.
		splashView.setAlpha(fadeLevel / 255f);
	}

	/**
	 * At full level the first logo gives way to the second, which then fades out.
	 */
	void startStep(int step) {
		// Any other step changes nothing.
		if (step == 0) {
			splashView.setScreen(this, (int) sceneManager.getScreenWidth(), (int) sceneManager.getScreenHeight(), "logo_banadroid");
			splashView.invalidate();
		}
	}

	/**
	 * 1: the scene could not be set up; 3: the shop did not answer. The only button ends the app.
	 */
	void showError(int code) {
		// Every code except 3 takes the second message, so codes other than 1 and 3 show the same
		// text as code 1.
		String message = code == 3 ? "通信エラーが発生しました" : "データの読み込みに失敗しました";
		// setCancelable(false) stops Back and outside taps from dismissing the dialog, so the OK
		// button's listener is the way out.
		new AlertDialog.Builder(this).setTitle("エラー (" + code + ")").setMessage(message)
				.setCancelable(false).setOnKeyListener(new VolumeKeyListener(this))
				.setPositiveButton("OK", new ExitDialogListener(this)).create().show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When this activity returns to the front with exitRequested set, it finishes instead of
		// showing again.
		if (sceneManager.exitRequested) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This keeps a poller that is still queued from running after the activity is gone.
		handler.removeCallbacks(statusPoller);
	}
}
