package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for bunny slot 1
class Slot1RepeatTouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	Slot1RepeatTouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as Slot1TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.bunnySlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[1], event) : true;
	}
}
