/*
 * While ivanSlotEnabled[1] is true, each touch goes to handleSlotTouch with the view held in
 * ivanSlots[1], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for ivan slot 1
class IvanShortSlot1TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	IvanShortSlot1TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as IvanTallSlot1TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.ivanSlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.ivanSlots[1], event) : true;
	}
}
