/*
 * Purchase listener that returns early when the result reports an error; otherwise its callback
 * also ends without using the item data.
 */
package com.vellafen.tbl2d_g.store;

import com.vellafen.tbl2d_g.billing.PurchaseListener;
import com.vellafen.tbl2d_g.billing.StoreItemData;
import com.vellafen.tbl2d_g.billing.StoreResult;

class StoreResponseListener implements PurchaseListener {
	final Store store;

	StoreResponseListener(Store store) {
		this.store = store;
	}

	@Override
	public void onPurchase(StoreResult result, StoreItemData itemdata) {
		if(result.hasError()) {
			return;
		}
	}
}
