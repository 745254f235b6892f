package com.vellafen.tbl2d_g.store;

import android.content.DialogInterface;

/**
 * OK handler for the status error dialog; it finishes the store activity, reached through the
 * status listener.
 */
class StoreStatusOkListener implements DialogInterface.OnClickListener {
	final StoreStatusListener statusListener;

	StoreStatusOkListener(StoreStatusListener listener) {
		statusListener = listener;
	}

	@Override
	public void onClick(DialogInterface view, int selected) {
		statusListener.store.finish();
	}
}
