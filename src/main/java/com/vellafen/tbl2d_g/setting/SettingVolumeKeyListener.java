/*
 * Key filter for a settings dialog. It consumes the search key and turns volume key presses into
 * volume changes on the settings screen's scene manager.
 */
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
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
		// Search is consumed for every action, down or up, by the final return true.
		if (keyCode != KeyEvent.KEYCODE_SEARCH) {
			// Only key-down volume presses are consumed. Key-up events and all other keys return
			// false, so the dialog handles them as usual.
			switch (keyEvent.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
					this.settingScreen.sceneManager.volumeUp();
					return true;
				}
				if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
					this.settingScreen.sceneManager.volumeDown();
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
