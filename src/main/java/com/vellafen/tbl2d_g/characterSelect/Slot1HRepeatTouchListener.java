package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for keith slot 1
class Slot1HRepeatTouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	Slot1HRepeatTouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as Slot1HTouchListener; a disabled keith slot still consumes the touch by
		// returning true.
		return touchHost.select.keithSlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.keithSlots[1], event) : true;
	}
}
