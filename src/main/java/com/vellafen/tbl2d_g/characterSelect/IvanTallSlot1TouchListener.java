/*
 * While ivanSlotEnabled[1] is true, each touch goes to handleSlotTouch with the view held in
 * ivanSlots[1], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Touch listener for ivan slot 1
class IvanTallSlot1TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	IvanTallSlot1TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled ivan slot returns true, so the touch is consumed and nothing else reacts.
		return touchHost.select.ivanSlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.ivanSlots[1], event) : true;
	}
}
