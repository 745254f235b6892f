/*
 * While keithSlotEnabled[0] is true, each touch goes to handleSlotTouch with the view held in
 * keithSlots[0], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling it needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for keith slot 0
class KeithShortSlot0TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	KeithShortSlot0TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as KeithTallSlot0TouchListener; a disabled keith slot still consumes the touch by
		// returning true.
		return touchHost.select.keithSlotEnabled[0]
				? touchHost.select.handleSlotTouch(
						touchHost.select.keithSlots[0], event) : true;
	}
}
