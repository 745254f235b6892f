/*
 * Filters keys on the download progress dialog: search and back are swallowed so they cannot
 * dismiss it, and volume presses go to the owning task's game state.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DownloadKeyListener implements DialogInterface.OnKeyListener {
	final ResourceDownloadTask owner;

	DownloadKeyListener(ResourceDownloadTask owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 検索キーと戻るキーは無視
		if (!(KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode)) {
			// Only key-down volume events are consumed; key-up events and all other keys return
			// false so the dialog handles them normally.
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				{
					this.owner.select.gameState.volumeUp();
					return true;
				}
				else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				{
					this.owner.select.gameState.volumeDown();
					return true;
				}
				break;
			}
			return false;
		} else {
			return true;
		}
	}
}
