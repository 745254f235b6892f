/*
 * Handles a store status result. On failure it shows a communication-error alert, and OK finishes
 * the activity. On success it runs the license check with the activity's billing listener.
 */
package com.vellafen.tbl2d_g.characterSelect;

import android.app.AlertDialog;
import android.widget.TextView;

import com.vellafen.tbl2d_g.billing.StoreResult;
import com.vellafen.tbl2d_g.billing.StoreStatusCallback;

class NetworkResponseListener implements StoreStatusCallback {

	final CharacterSelect activity;

	NetworkResponseListener(CharacterSelect owner) {
		activity = owner;
	}

	@Override
	public void onStoreStatus(StoreResult status) {

		if (!status.isSuccess()) {

			TextView textView = new TextView(activity.context);
	        textView.setText("通信エラーが発生しました");
	        textView.setTextSize(16);

	        // The key listener consumes back and search, so back does not close this alert;
	        // pressing OK ends the activity.
	        new AlertDialog.Builder(activity.context)
	        .setTitle("エラー")
	        .setView(textView)
            .setOnKeyListener(new ErrorDialogKeyListener(this))
			.setPositiveButton("OK", new FinishClickListener(this))
	        .create()
	        .show();

	    } else {

	    	activity.licenseChecker.check(activity.billingListener);

	    }

	}
}
