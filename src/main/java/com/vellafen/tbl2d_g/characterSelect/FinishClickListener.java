package com.vellafen.tbl2d_g.characterSelect;

import android.content.DialogInterface;

// Finish click listener for a simple error dialog
class FinishClickListener implements DialogInterface.OnClickListener {

	final NetworkResponseListener responder;

	FinishClickListener(NetworkResponseListener r) {
		responder = r;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// Closes the whole activity, not just the dialog, after a network error.
		responder.activity.finish();
	}
}
