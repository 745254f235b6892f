/*
 * OK handler for the dialog shown after an unhandled purchase result; it finishes the store
 * activity, reached through the request listener.
 */
package com.vellafen.tbl2d_g.store;

import android.content.DialogInterface;

class StoreRequestRetryOkListener implements DialogInterface.OnClickListener {
	final StoreRequestListener requestListener;

	StoreRequestRetryOkListener(StoreRequestListener store) {
		requestListener = store;
	}

	@Override
	public void onClick(DialogInterface view, int selected) {
		requestListener.store.finish();
	}
}
