/*
 * While keithSlotEnabled[1] is true, each touch goes to handleSlotTouch with the view held in
 * keithSlots[1], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for keith slot 1
class KeithShortSlot1TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	KeithShortSlot1TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as KeithTallSlot1TouchListener; a disabled keith slot still consumes the touch by
		// returning true.
		return touchHost.select.keithSlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.keithSlots[1], event) : true;
	}
}
