/*
 * While ivanSlotEnabled[0] is true, each touch goes to handleSlotTouch with the view held in
 * ivanSlots[0], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for ivan slot 0
class IvanShortSlot0TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	IvanShortSlot0TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as IvanTallSlot0TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.ivanSlotEnabled[0]
				? touchHost.select.handleSlotTouch(
						touchHost.select.ivanSlots[0], event) : true;
	}
}
