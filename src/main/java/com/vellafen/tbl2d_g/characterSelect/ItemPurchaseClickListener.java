/*
 * On confirming a purchase dialog, stores the remapped slot as pending, picks a shop entry by slot
 * range and a settings flag, and then starts a ResourceDownloadTask.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

import com.vellafen.tbl2d_g.util.ProductHolder;
import com.vellafen.tbl2d_g.util.ShopUrls;

// On Item Purchase click listener for dialog box
class ItemPurchaseClickListener implements DialogInterface.OnClickListener {

	final CharacterSelect activity;
	private final int slotIndex;

	ItemPurchaseClickListener(CharacterSelect owner, int slot) {
		activity = owner;
		slotIndex = slot;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.canSelect = true;
		activity.pendingIndex = activity.remapSlotIdForward(slotIndex);

		// Slots up to 4 check flag 9 and use shop entry 8; slots 5 to 8 check flag 10 and use
		// entry 9. For example, slot 6 with flag 10 equal to 1 selects entry 9. If no case
		// matches, nothing is selected, yet the download below still starts.
		if (slotIndex <= 4){
			if (activity.settings.getFlag(9)==1){
				activity.selectedItemId = "item_tiger_lump_g";
				ProductHolder.setProduct(ShopUrls.entries.get(8));
				ProductHolder.setOrder(ShopUrls.entries.get(8).filePath,ShopUrls.entries.get(8).fileUrl);
			}
		} else if (slotIndex > 4 && slotIndex <= 8){
			if (activity.settings.getFlag(10)==1){
				activity.selectedItemId = "item_bunny_lump_g";
				ProductHolder.setProduct(ShopUrls.entries.get(9));
				ProductHolder.setOrder(ShopUrls.entries.get(9).filePath,ShopUrls.entries.get(9).fileUrl);
			}
		}

		activity.downloadTask = new ResourceDownloadTask(activity, activity.context);
		activity.downloadTask.execute();
		activity.dialogShowing = false;
	}
}
