package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for keith slot 0
class Slot0HRepeatTouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	Slot0HRepeatTouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as Slot0HTouchListener; a disabled keith slot still consumes the touch by
		// returning true.
		return touchHost.select.keithSlotEnabled[0]
				? touchHost.select.handleSlotTouch(
						touchHost.select.keithSlots[0], event) : true;
	}
}
