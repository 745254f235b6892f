/*
 * OK handler for the purchase error dialog; it finishes the store activity, reached through the
 * request listener.
 */
package com.vellafen.tbl2d_g.store;

import android.content.DialogInterface;

class StoreRequestOkListener implements DialogInterface.OnClickListener {
	final StoreRequestListener requestListener;

	StoreRequestOkListener(StoreRequestListener store) {
		requestListener = store;
	}

	@Override
	public void onClick(DialogInterface view, int selected) {
		requestListener.store.finish();
	}
}
