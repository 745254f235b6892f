/*
 * Passes touches on a row's thumbnail to CollectionAdapter.handleTouch, reading that row's slot
 * from the activity's items at touch time and asking for the full picture.
 */
package com.vellafen.game.collection;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class ThumbTouchListener implements View.OnTouchListener {
	private final int position;
	private final ImageView view;
	final CollectionAdapter adapter;

	ThumbTouchListener(CollectionAdapter adapter, ImageView view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.adapter.handleTouch(view, event,
				((CollectionItem) this.adapter.collection.items.get(this.position)).index, true);
	}
}
