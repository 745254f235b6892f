/*
 * While tigerSlotEnabled[4] is true, each touch goes to handleSlotTouch with the view held in
 * tigerSlots[4], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for tiger slot 4
class TigerTallSlot4TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	TigerTallSlot4TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as TigerShortSlot4TouchListener; a disabled tiger slot still consumes the touch
		// by returning true.
		return touchHost.select.tigerSlotEnabled[4]
				? touchHost.select.handleSlotTouch(
						touchHost.select.tigerSlots[4], event) : true;
	}
}
