/*
 * Handles keys pressed while the alarm dialog is up, so the volume keys change the alarm's volume.
 */
package com.vellafen.tbl2d_g.timer.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AlarmKeyListener implements DialogInterface.OnKeyListener {
		final AlarmService service;
		AlarmKeyListener(AlarmService service){
			this.service = service;
		}
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Search and back skip the switch and return true, so they are swallowed.
			boolean handled = true;
			// 検索キーと戻るキーは無視する
			if (KeyEvent.KEYCODE_SEARCH != keyCode
					&& KeyEvent.KEYCODE_BACK != keyCode) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
						service.appState.volumeUp();
						break;

					} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
						service.appState.volumeDown();
						break;

					}

					// Other keys, and releases of the volume keys, return false and go on to
					// normal handling.
					handled = false;
					break;
				default:
					handled = false;
					break;
				}
			}
			return handled;

		}
	}
