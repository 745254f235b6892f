/*
 * Supplies a fixed list of seven store rows. Each getView call builds a new row view tree for one
 * position and stores its pieces in the Store's shared bunny arrays. It fills the row's text from
 * store.charaItems and its icon from store.bunnyThumbs, then calls store.refreshItemState for that
 * position. Every bunny array indexed by position needs at least seven slots, except the overlay
 * array, whose length is checked.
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

class PrimaryItemAdapter extends BaseAdapter {
	final Store store;
	private Context context;

	public PrimaryItemAdapter(Store store, Context context) {
		this.store = store;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Seven rows, so positions run 0 to 6, and every position-indexed Store array used below
		// must cover them.
		return 7;
	}

	@Override
	public Object getItem(int pos) {
		// Every position yields 0; row data is read from store.charaItems inside getView instead.
		return 0;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {
		// convertView is not used. A new wrapper and children are built on each call, replacing
		// what the Store arrays held for this position.
		LinearLayout myLayout = new LinearLayout(context);
		int charaItemIndex;
		// Positions 0 to 4 map straight through, while 5 and 6 jump ahead by 2. With the +5
		// applied below, positions 0 to 4 read items 5 to 9, position 5 reads item 12 and position
		// 6 reads item 13.
		if(position > 4) {
			charaItemIndex = 2 + position;
		} else {
			charaItemIndex = position;
		}
		
		store.bunnyItemLayouts[position] = new RelativeLayout(context);
		store.bunnyItemLayouts[position].setGravity(Gravity.BOTTOM);
		// The (int) cast binds to the screen height alone, before the multiply and integer
		// division. With a height of 800 the row is 800*15/100 = 120 pixels tall.
		store.bunnyItemLayouts[position].setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				(int) store.gameState.getScreenHeight() * 15 / 100));
		store.bunnyItemLayouts[position].setBackgroundDrawable(new BitmapDrawable(
				store.bunnyBaseBitmap));
		myLayout.addView(store.bunnyItemLayouts[position]);
		
		store.bunnyItemRows[position] = new LinearLayout(context);
		store.bunnyItemRows[position].setLayoutParams(Store.fillWidthWrapHeight);
		store.bunnyItemRows[position].setOrientation(LinearLayout.HORIZONTAL);
		store.bunnyItemRows[position].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		store.bunnyItemRows[position].setPadding(0,10,0,20);
		store.bunnyItemLayouts[position].addView(store.bunnyItemRows[position]);
		
		store.bunnyItemIcons[position] = new ImageView(context);
		// A zero width with weight 1 beside the text column's weight 3 gives the icon a quarter of
		// the row width.
		store.bunnyItemIcons[position].setLayoutParams(new LinearLayout.LayoutParams(
				0,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				1));
		store.bunnyItemIcons[position].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		store.bunnyItemRows[position].addView(store.bunnyItemIcons[position]);
		
		LinearLayout bunnyItemTextRow = new LinearLayout(context);
		bunnyItemTextRow.setOrientation(LinearLayout.VERTICAL);
		bunnyItemTextRow.setLayoutParams(new LinearLayout.LayoutParams(
				0,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				3));
		store.bunnyItemRows[position].addView(bunnyItemTextRow);
		
		LinearLayout bunnyItemBaseRow = new LinearLayout(context);
		bunnyItemBaseRow.setLayoutParams(Store.fillWidthWrapHeight);
		bunnyItemBaseRow.setOrientation(LinearLayout.VERTICAL);
		bunnyItemBaseRow.setGravity(Gravity.LEFT);
		bunnyItemTextRow.addView(bunnyItemBaseRow);
		
		TextView bunnyItemBaseText = new TextView(context);
		bunnyItemBaseText.setTextColor(Color.BLACK);
		bunnyItemBaseText.setTextSize(10f);
		
		// Title and subtitle come from the same item; charaItems must hold StoreItem objects
		// there, or the cast throws.
		bunnyItemBaseText.setText(((StoreItem)store.charaItems.get(charaItemIndex + 5)).title);
		bunnyItemBaseRow.addView(bunnyItemBaseText);
		
		TextView bunnyItemInfoText = new TextView(context);
		bunnyItemInfoText.setTextColor(Color.BLACK);
		bunnyItemInfoText.setTextSize(12f);
		
		bunnyItemInfoText.setText(((StoreItem)store.charaItems.get(charaItemIndex + 5)).subtitle);
		bunnyItemBaseRow.addView(bunnyItemInfoText);
		
		// No image is set on this button view here; it sits below the two texts in the right-hand
		// column.
		store.bunnyItemButtons[position] = new ImageView(context);
		store.bunnyItemButtons[position].setLayoutParams(Store.fillWidthWrapHeight);
		store.bunnyItemButtons[position].setScaleType(ImageView.ScaleType.FIT_END);
		bunnyItemTextRow.addView(store.bunnyItemButtons[position]);
		
		// The overlay array may be shorter than seven, and rows past its length get no dotted-line
		// overlay. Added last, the overlay is drawn above the row inside the RelativeLayout.
		if(position < store.bunnyItemOverlays.length) {
			store.bunnyItemOverlays[position] = new ImageView(context);
			store.bunnyItemOverlays[position].setImageBitmap(store.dotLineBitmap);
			store.bunnyItemOverlays[position].setLayoutParams(Store.fillParent);
			store.bunnyItemOverlays[position].setScaleType(ImageView.ScaleType.FIT_END);
			store.bunnyItemLayouts[position].addView(store.bunnyItemOverlays[position]);
		}
		
		// Each position 0 to 6 takes the thumbnail with the same index, so store.bunnyThumbs needs
		// at least seven entries.
		if(position == 0) {
			store.bunnyItemIcons[0].setImageBitmap(store.bunnyThumbs[0]);
		} else if(position == 1) {
			store.bunnyItemIcons[1].setImageBitmap(store.bunnyThumbs[1]);
		} else if(position == 2) {
			store.bunnyItemIcons[2].setImageBitmap(store.bunnyThumbs[2]);
		} else if(position == 3) {
			store.bunnyItemIcons[3].setImageBitmap(store.bunnyThumbs[3]);
		} else if(position == 4) {
			store.bunnyItemIcons[4].setImageBitmap(store.bunnyThumbs[4]);
		} else if(position == 5) {
			store.bunnyItemIcons[5].setImageBitmap(store.bunnyThumbs[5]);
		} else if(position == 6) {
			store.bunnyItemIcons[6].setImageBitmap(store.bunnyThumbs[6]);
		}
		
		// Runs after every view for this position exists, so the refresh reaches the new views.
		// This adapter passes 1, while SecondaryItemAdapter passes 0.
		store.refreshItemState(1, position);
		
		return myLayout;
	}
}
