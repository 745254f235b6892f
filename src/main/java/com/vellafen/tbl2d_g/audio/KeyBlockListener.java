package com.vellafen.tbl2d_g.audio;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the dialog open by consuming Search (84), Back (4) and Menu (82). The dialog ignores a key
 * when onKey returns true.
 */
class KeyBlockListener implements DialogInterface.OnKeyListener {

    final VoicePlayer owner;

    KeyBlockListener(VoicePlayer voicePlayer) {
        owner = voicePlayer;
    }

    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyEvent) {
        boolean blocked = false;
        if (84 == keyCode) {
            blocked = true;
        }
        if (4 == keyCode) {
            blocked = true;
        }
        if (82 == keyCode) {
            blocked = true;
        }
        return blocked;
    }
}
