/*
 * Forwards touches to handleSlotTouch with the view held in bunnySlots[3] rather than v, and
 * returns that call's answer. bunnySlotEnabled[3] is read on each event, so toggling it needs no
 * new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for bunny slot 3; a disabled slot consumes the touch by returning true.
 */
class BunnyShortSlot3TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	BunnyShortSlot3TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return touchHost.select.bunnySlotEnabled[3]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[3], event) : true;
	}
}
