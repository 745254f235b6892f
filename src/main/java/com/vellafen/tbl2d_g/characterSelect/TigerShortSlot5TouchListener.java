/*
 * While tigerSlotEnabled[5] is true, each touch goes to handleSlotTouch with the view held in
 * tigerSlots[5], not v, and that call's answer is returned. The flag is read on every event, so
 * toggling needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Touch listener for tiger slot 5
class TigerShortSlot5TouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	TigerShortSlot5TouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled tiger slot returns true, so the touch is consumed and nothing else reacts to
		// it.
		return touchHost.select.tigerSlotEnabled[5]
				? touchHost.select.handleSlotTouch(
						touchHost.select.tigerSlots[5], event) : true;
	}
}
