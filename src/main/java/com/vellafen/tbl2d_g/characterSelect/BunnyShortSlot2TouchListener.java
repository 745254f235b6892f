/*
 * While bunnySlotEnabled[2] is true, each touch goes to handleSlotTouch with the view held in
 * bunnySlots[2], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for bunny slot 2
class BunnyShortSlot2TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	BunnyShortSlot2TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as BunnyTallSlot2TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.bunnySlotEnabled[2]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[2], event) : true;
	}
}
