/*
 * While bunnySlotEnabled[4] is true, each touch goes to handleSlotTouch with the view held in
 * bunnySlots[4], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Touch listener for bunny slot 4
class BunnyShortSlot4TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	BunnyShortSlot4TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled slot returns true, so the touch is consumed and nothing else reacts to it.
		return touchHost.select.bunnySlotEnabled[4]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[4], event) : true;
	}
}
