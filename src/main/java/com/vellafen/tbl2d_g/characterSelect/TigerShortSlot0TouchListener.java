/*
 * Forwards touches on tiger slot 0 to handleSlotTouch when tigerSlotEnabled[0] is set, using the
 * view held in tigerSlots[0] rather than v. The flag is read on every event, so toggling the slot
 * needs no new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to tigerSlots[0] only when the screen height is below 1000.
 */
class TigerShortSlot0TouchListener implements View.OnTouchListener{
	final CharacterSelectAdapter adapter;
	
	TigerShortSlot0TouchListener(CharacterSelectAdapter adapter){
		this.adapter = adapter;
	}

	public boolean onTouch(View v, MotionEvent event){
		//Enable or disable the touch event
		if(!adapter.select.tigerSlotEnabled[0]){
           // Returning true consumes the touch, so larger slots beneath never see it.
           return true;
		}
		else{
           return adapter.select.handleSlotTouch(adapter.select.tigerSlots[0], event);
		}
	}
}
