package com.vellafen.tbl2d_g.audio;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the dialog open by consuming Search, Back and Menu. The dialog ignores a key
 * when onKey returns true.
 */
class KeyBlockListener implements DialogInterface.OnKeyListener {

    final VoicePlayer owner;

    KeyBlockListener(VoicePlayer voicePlayer) {
        owner = voicePlayer;
    }

    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyEvent) {
        boolean blocked = false;
        if (KeyEvent.KEYCODE_SEARCH == keyCode) {
            blocked = true;
        }
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            blocked = true;
        }
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            blocked = true;
        }
        return blocked;
    }
}
