package com.vellafen.tbl2d_g.setting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SettingVolumeKeyListener implements DialogInterface.OnKeyListener {
	final Setting settingScreen;

	SettingVolumeKeyListener(Setting setting) {
		this.settingScreen = setting;
	}

	// Swallows the search key and forwards volume key presses to the volume controller.
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent keyEvent) {
		// Search is swallowed for every action; back is not, so the dialog still closes normally.
		if (keyCode != 84) { //KEYCODE_SEARCH
			switch (keyEvent.getAction()) {
			case 0: //ACTION_DOWN
				// Only ACTION_DOWN changes the volume, so one press moves it once; key-up falls
				// through to false.
				if (keyEvent.getKeyCode() == 24) { //KEYCODE_VOLUME_UP
					this.settingScreen.volumeController.volumeUp();
					return true;
				}
				if (keyEvent.getKeyCode() == 25) { //KEYCODE_VOLUME_DOWN
					this.settingScreen.volumeController.volumeDown();
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}
		return true;
	}
}
