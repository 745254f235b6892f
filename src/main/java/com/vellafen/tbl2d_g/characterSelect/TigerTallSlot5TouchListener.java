/*
 * Forwards touches on tiger slot 5 to handleSlotTouch when tigerSlotEnabled[5] is set, using the
 * view held in tigerSlots[5] rather than v. The flag is read on every event, so toggling the slot
 * needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to tigerSlots[5] only when the screen height is at least 1000.
 */
class TigerTallSlot5TouchListener implements View.OnTouchListener{
	final CharacterSelectAdapter adapter;
	
	TigerTallSlot5TouchListener(CharacterSelectAdapter adapter){
		this.adapter = adapter;
	}

	public boolean onTouch(View v, MotionEvent event){
		//Enable or disable the touch event
		if(!adapter.select.tigerSlotEnabled[5]){
           // Returning true consumes the touch, so slots beneath never see it.
           return true;
		}
		else{
           return adapter.select.handleSlotTouch(adapter.select.tigerSlots[5], event);
		}
	}
}
