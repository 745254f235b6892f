/*
 * Turns a purchase answer into unlocked slots: for a result without error it sets one save-data
 * flag for each SKU found in the item data, saves once, and then asks the activity to redraw the
 * slot states of every character row that already exists.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.widget.RelativeLayout;

import com.vellafen.tbl2d_g.billing.PurchaseListener;
import com.vellafen.tbl2d_g.billing.StoreItemData;
import com.vellafen.tbl2d_g.billing.StoreResult;

/**
 * Answer of the billing check for the character screen: records each bought item in the save
 * data's flags (item i + 1 for SKU i below) and redraws the slots already built.
 */
class BillingListener implements PurchaseListener {
	/**
	 * Order matters, because SKU index i sets flag i + 1: index 0 sets flag 1 and the last entry,
	 * index 17, sets flag 18. Inserting an entry would shift every later flag.
	 */
	private static final String[] SKUS = { "item_tiger_apolonmedia_g", "item_tiger_training_g",
			"item_tiger_home_g", "item_tiger_herobar_g", "item_bunny_apolonmedia_g",
			"item_bunny_training_g", "item_bunny_home_g", "item_bunny_observation_g",
			"item_tiger_lump_g", "item_bunny_lump_g", "item_tiger_oriental_g",
			"item_tiger_fortresstower_g", "item_bunny_streetvision_g", "item_bunny_skatingrink_g",
			"item_ivan_heroacademy_g", "item_ivan_training_g", "item_keith_park_g",
			"item_keith_training_g" };
	final CharacterSelect activity;

	BillingListener(CharacterSelect owner) {
		activity = owner;
	}

	@Override
	public void onPurchase(StoreResult result, StoreItemData itemdata) {
		// A result with an error sets no flag and skips both the save and the redraw.
		if (result.hasError()) {
			return;
		}
		for (int i = 0; i < SKUS.length; i++) {
			if (itemdata.skus.contains(SKUS[i])) {
				activity.settings.setFlag(i + 1, 1);
			}
		}
		activity.settings.save();
		// Rows not built yet read the flags when the list builds them.
		RelativeLayout[] rows = { activity.firstPanel, activity.secondPanel, activity.thirdPanel, activity.fourthPanel };
		// The character index follows the rows array, from 0 for firstPanel to 3 for fourthPanel.
		for (int character = 0; character < 4; character++) {
			if (rows[character] != null) {
				activity.refreshSlotStates(character);
			}
		}
	}
}
