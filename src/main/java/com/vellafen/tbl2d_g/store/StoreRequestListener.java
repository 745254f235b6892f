/*
 * Handles the billing outcome of a purchase request. On a store error it shows a
 * communication-error dialog whose OK ends the store screen. Otherwise Store.handlePurchaseResult
 * decides: on true the screen finishes at once, and on false the same error dialog appears, paired
 * with the retry key and OK listeners.
 */
package com.vellafen.tbl2d_g.store;

import android.app.AlertDialog;
import android.widget.TextView;

import com.vellafen.tbl2d_g.billing.PurchaseCallback;
import com.vellafen.tbl2d_g.billing.PurchaseResult;
import com.vellafen.tbl2d_g.billing.StoreResult;

class StoreRequestListener implements PurchaseCallback {
	final Store store;

	StoreRequestListener(Store store) {
		this.store = store;
	}

	@Override
	public void onPurchaseResult(StoreResult storeResult,
			PurchaseResult purchaseResult) {
		TextView view;
		if(storeResult.hasError()) {
			view = new TextView(store.context);
			view.setText("通信エラーが発生しました");
			view.setTextSize(16f);
			new AlertDialog.Builder(store.context).setTitle("エラー").setView(view).setOnKeyListener(new StoreRequestKeyListener(this)).setPositiveButton("OK", new StoreRequestOkListener(this)).create().show();
		} else {
			// A true result closes the Store with no dialog, and the return keeps the error dialog
			// below from appearing.
			if (store.handlePurchaseResult(purchaseResult)) {
				store.finish();
				return;
			}
			view = new TextView(store.context);
			view.setText("通信エラーが発生しました");
			view.setTextSize(16f);
			// Same title, message and OK label as the error branch; only the key and OK listener
			// classes differ.
			new AlertDialog.Builder(store.context).setTitle("エラー").setView(view).setOnKeyListener(new StoreRequestRetryKeyListener(this)).setPositiveButton("OK", new StoreRequestRetryOkListener(this)).create().show();
		}
	}
}
