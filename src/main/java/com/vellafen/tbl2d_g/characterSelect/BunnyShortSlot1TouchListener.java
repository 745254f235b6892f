/*
 * While bunnySlotEnabled[1] is true, each touch goes to handleSlotTouch with the view held in
 * bunnySlots[1], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for bunny slot 1
class BunnyShortSlot1TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	BunnyShortSlot1TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as BunnyTallSlot1TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.bunnySlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[1], event) : true;
	}
}
