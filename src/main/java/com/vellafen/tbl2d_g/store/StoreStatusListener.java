/*
 * Reacts to the store status check. Only when the result is not a success does it show a
 * communication-error dialog whose OK finishes the store screen and whose key filter blocks back
 * and search. A successful status shows nothing.
 */
package com.vellafen.tbl2d_g.store;

import android.app.AlertDialog;
import android.widget.TextView;

import com.vellafen.tbl2d_g.billing.StoreResult;
import com.vellafen.tbl2d_g.billing.StoreStatusCallback;

class StoreStatusListener implements StoreStatusCallback {
	final Store store;

	StoreStatusListener(Store store) {
		this.store = store;
	}

	@Override
	public void onStoreStatus(StoreResult result) {
		if(!result.isSuccess()) {
			TextView view = new TextView(store.context);
			view.setText("通信エラーが発生しました");
			view.setTextSize(16f);
			new AlertDialog.Builder(store.context).setTitle("エラー").setView(view).setOnKeyListener(new StoreStatusKeyListener(this)).setPositiveButton("OK", new StoreStatusOkListener(this)).create().show();
		}
	}
}
