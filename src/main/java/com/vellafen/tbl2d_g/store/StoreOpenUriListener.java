/*
 * Dialog click listener that opens its fixed URI through a generic view intent started from the
 * store activity, so the system chooses which app handles it.
 */
package com.vellafen.tbl2d_g.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class StoreOpenUriListener implements DialogInterface.OnClickListener {
	final Store store;
	private final Uri uri;

	StoreOpenUriListener(Store store, Uri uri) {
		this.store = store;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface view, int selected) {
		Intent intent = new Intent(
				Intent.ACTION_VIEW,
				uri
		);
		store.startActivity(intent);
	}
}
