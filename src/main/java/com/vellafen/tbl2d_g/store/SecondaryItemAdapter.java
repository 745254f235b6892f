/*
 * Supplies a second fixed list of seven store rows, built like the primary one but from the
 * Store's tiger arrays, tiger base bitmap and tiger thumbnails. Each getView call creates a fresh
 * row, records its views in the Store's position-indexed tiger arrays, reads text from
 * store.charaItems, and finally calls store.refreshItemState with 0. Those arrays need at least
 * seven slots, except the overlay array, whose length is checked.
 */
package com.vellafen.tbl2d_g.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SecondaryItemAdapter extends BaseAdapter {
	final Store store;
	private Context context;

	public SecondaryItemAdapter(Store store, Context context) {
		this.store = store;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Fixed at seven, so positions 0 to 6 index the Store's tiger arrays below.
		return 7;
	}

	@Override
	public Object getItem(int pos) {
		// No item object exists per row; every position returns 0.
		return 0;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		// A new view tree is built on every call without reusing convertView, and it overwrites
		// this position's entries in the Store arrays.
		LinearLayout myLayout = new LinearLayout(context);
		int charaItemIndex;
		// There is no extra offset here. Positions 0 to 4 read items 0 to 4, position 5 reads item
		// 5+5 = 10, and position 6 reads item 11, so indices 5 to 9 are skipped.
		if(position > 4) {
			charaItemIndex = 5 + position;
		} else {
			charaItemIndex = position;
		}
		
		store.tigerSlotLayouts[position] = new RelativeLayout(context);
		store.tigerSlotLayouts[position].setGravity(Gravity.BOTTOM);
		// The height is 15 percent of the screen, with the (int) cast applied to the screen height
		// before the multiply. A 1280-pixel screen gives 1280*15/100 = 192.
		store.tigerSlotLayouts[position].setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				(int) store.gameState.getScreenHeight() * 15 / 100));
		store.tigerSlotLayouts[position].setBackgroundDrawable(new BitmapDrawable(
				store.tigerBaseBitmap));
		myLayout.addView(store.tigerSlotLayouts[position]);
		
		store.tigerSlotRows[position] = new LinearLayout(context);
		store.tigerSlotRows[position].setLayoutParams(Store.fillWidthWrapHeight);
		store.tigerSlotRows[position].setOrientation(LinearLayout.HORIZONTAL);
		store.tigerSlotRows[position].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		store.tigerSlotRows[position].setPadding(0,10,0,20);
		store.tigerSlotLayouts[position].addView(store.tigerSlotRows[position]);
		
		store.tigerSlotIcons[position] = new ImageView(context);
		// Weights 1 and 3 with zero widths split the row so the icon takes one quarter and the
		// text column three quarters.
		store.tigerSlotIcons[position].setLayoutParams(new LinearLayout.LayoutParams(
				0,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				1));
		store.tigerSlotIcons[position].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		store.tigerSlotRows[position].addView(store.tigerSlotIcons[position]);
		
		LinearLayout tigerItemTextRow = new LinearLayout(context);
		tigerItemTextRow.setOrientation(LinearLayout.VERTICAL);
		tigerItemTextRow.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				3));
		store.tigerSlotRows[position].addView(tigerItemTextRow);
		
		LinearLayout tigerItemBaseRow = new LinearLayout(context);
		tigerItemBaseRow.setLayoutParams(Store.fillWidthWrapHeight);
		tigerItemBaseRow.setOrientation(LinearLayout.VERTICAL);
		tigerItemBaseRow.setGravity(Gravity.LEFT);
		tigerItemTextRow.addView(tigerItemBaseRow);
		
		TextView tigerItemBaseText = new TextView(context);
		tigerItemBaseText.setTextColor(Color.BLACK);
		tigerItemBaseText.setTextSize(10f);
		
		// Both texts come from the same StoreItem, with the smaller size used for the title.
		tigerItemBaseText.setText(((StoreItem)store.charaItems.get(charaItemIndex)).title);
		tigerItemBaseRow.addView(tigerItemBaseText);
		
		TextView tigerItemInfoText = new TextView(context);
		tigerItemInfoText.setTextColor(Color.BLACK);
		tigerItemInfoText.setTextSize(12f);

		tigerItemInfoText.setText(((StoreItem)store.charaItems.get(charaItemIndex)).subtitle);
		tigerItemBaseRow.addView(tigerItemInfoText);

		// Added under the texts in the right-hand column, with no image assigned here.
		store.tigerItemButtons[position] = new ImageView(context);
		store.tigerItemButtons[position].setLayoutParams(Store.fillWidthWrapHeight);
		store.tigerItemButtons[position].setScaleType(ImageView.ScaleType.FIT_END);
		tigerItemTextRow.addView(store.tigerItemButtons[position]);
		
		// Rows at or beyond the overlay array's length skip the dotted-line overlay. When present,
		// it is added last, so it draws on top of the row.
		if(position < store.tigerItemOverlays.length) {
			store.tigerItemOverlays[position] = new ImageView(context);
			store.tigerItemOverlays[position].setImageBitmap(store.dotLineBitmap);
			store.tigerItemOverlays[position].setLayoutParams(Store.fillParent);
			store.tigerItemOverlays[position].setScaleType(ImageView.ScaleType.FIT_END);
			store.tigerSlotLayouts[position].addView(store.tigerItemOverlays[position]);
		}
	
		// Position n takes store.tigerThumbs[n] for n from 0 to 6, so at least seven thumbnails
		// are needed.
		if(position == 0) {
			store.tigerSlotIcons[0].setImageBitmap(store.tigerThumbs[0]);
		} else if(position == 1) {
			store.tigerSlotIcons[1].setImageBitmap(store.tigerThumbs[1]);
		} else if(position == 2) {
			store.tigerSlotIcons[2].setImageBitmap(store.tigerThumbs[2]);
		} else if(position == 3) {
			store.tigerSlotIcons[3].setImageBitmap(store.tigerThumbs[3]);
		} else if(position == 4) {
			store.tigerSlotIcons[4].setImageBitmap(store.tigerThumbs[4]);
		} else if(position == 5) {
			store.tigerSlotIcons[5].setImageBitmap(store.tigerThumbs[5]);
		} else if(position == 6) {
			store.tigerSlotIcons[6].setImageBitmap(store.tigerThumbs[6]);
		}
		
		// Called after the row's views are stored, with 0 where PrimaryItemAdapter passes 1.
		store.refreshItemState(0, position);
		
		return myLayout;
	}
}
