/*
 * Forwards touches on bunny slot 3 to handleSlotTouch when bunnySlotEnabled[3] is set, and returns
 * that call's answer. The flag is read on every event, so enabling or disabling the slot needs no
 * new listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached to bunnySlots[3] only when the screen height is at least 1000.
 */
class BunnyTallSlot3TouchListener implements View.OnTouchListener{
	final CharacterSelectAdapter adapter;
					
	BunnyTallSlot3TouchListener(CharacterSelectAdapter adapter){
		this.adapter = adapter;
	}

			public boolean onTouch(View v, MotionEvent event){
				//Enable or disable the touch event
				if(!adapter.select.bunnySlotEnabled[3]){
                   // When the slot is disabled the event is consumed here, and handleSlotTouch
                   // never sees it.
                   return true;
				}
				else{
                   // This passes the view stored in select, which getView replaces on each call,
                   // not v.
                   return adapter.select.handleSlotTouch(adapter.select.bunnySlots[3], event);
				}
			}
		}
