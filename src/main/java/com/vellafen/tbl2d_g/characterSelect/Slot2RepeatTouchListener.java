package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for bunny slot 2
class Slot2RepeatTouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	Slot2RepeatTouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as Slot2TouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.bunnySlotEnabled[2]
				? touchHost.select.handleSlotTouch(
						touchHost.select.bunnySlots[2], event) : true;
	}
}
