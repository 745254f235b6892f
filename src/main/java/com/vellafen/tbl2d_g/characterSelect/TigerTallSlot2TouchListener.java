/*
 * While tigerSlotEnabled[2] is true, each touch goes to handleSlotTouch with the view held in
 * tigerSlots[2], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Touch listener for tiger slot 2
class TigerTallSlot2TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	TigerTallSlot2TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled tiger slot returns true, so the touch is consumed and nothing else reacts to
		// it.
		return touchHost.select.tigerSlotEnabled[2]
				? touchHost.select.handleSlotTouch(
						touchHost.select.tigerSlots[2], event) : true;
	}
}
