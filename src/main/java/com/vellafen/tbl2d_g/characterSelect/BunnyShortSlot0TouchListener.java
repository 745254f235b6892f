/*
 * While bunnySlotEnabled[0] is true, each touch goes to handleSlotTouch with the view held in
 * bunnySlots[0], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for bunny slot 0
class BunnyShortSlot0TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	BunnyShortSlot0TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as BunnyTallSlot0TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.bunnySlotEnabled[0]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[0], event) : true;
	}
}
