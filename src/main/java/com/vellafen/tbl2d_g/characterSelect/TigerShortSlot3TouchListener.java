/*
 * While tigerSlotEnabled[3] is true, each touch goes to handleSlotTouch with the view held in
 * tigerSlots[3], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for tiger slot 3
class TigerShortSlot3TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	TigerShortSlot3TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as TigerTallSlot3TouchListener; a disabled tiger slot still consumes the touch by
		// returning true.
		return touchHost.select.tigerSlotEnabled[3]
				? touchHost.select.handleSlotTouch(
						touchHost.select.tigerSlots[3], event) : true;
	}
}
