package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

// Alternate touch listener for ivan slot 1
class Slot1FRepeatTouchListener implements View.OnTouchListener {

	final CharacterSelectAdapter touchHost;

	Slot1FRepeatTouchListener(CharacterSelectAdapter host) {
		touchHost = host;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Same check as Slot1FTouchListener; a disabled slot still consumes the touch by returning
		// true.
		return touchHost.select.ivanSlotEnabled[1]
				? touchHost.select.handleSlotTouch(
						touchHost.select.ivanSlots[1], event) : true;
	}
}
