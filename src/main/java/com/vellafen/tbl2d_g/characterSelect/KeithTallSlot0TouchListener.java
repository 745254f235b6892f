/*
 * While keithSlotEnabled[0] is true, each touch goes to handleSlotTouch with the view held in
 * keithSlots[0], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Touch listener for keith slot 0
class KeithTallSlot0TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	KeithTallSlot0TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled keith slot returns true, so the touch is consumed and nothing else reacts to
		// it.
		return touchHost.select.keithSlotEnabled[0]
				? touchHost.select.handleSlotTouch(
						touchHost.select.keithSlots[0], event) : true;
	}
}
