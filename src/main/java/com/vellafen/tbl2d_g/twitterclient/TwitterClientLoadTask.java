package com.vellafen.tbl2d_g.twitterclient;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

/** 
 * This class is used for asynchronous loading of the tweets.
 * A progress dialog is shown while loading, and the
 * adapter is set after the tweets have been loaded.
 */
class TwitterClientLoadTask extends AsyncTask implements DialogInterface.OnCancelListener {


	final TwitterClient client;
	/**
	 * Same type as client; this one is the Context for the dialog, intent and adapter.
	 */
	private TwitterClient clientRef = null;
	private ProgressDialog progressDialog;
	private int firstVisiblePosition;
	private int firstVisibleOffset;

	private boolean loaded = true;
	

	public TwitterClientLoadTask(TwitterClient client, TwitterClient parent) {
		this.client = client;
		this.clientRef = parent;
	}
	

	/**
	 * Runs on the background thread. Without a token nothing loads, and showResult treats that as
	 * needing a login.
	 */
	protected Void load(Void... v) {

		if(client.twitterHelper.hasToken())
		{	
			loaded = client.loadTweets();
		}
		else
		{	
			loaded = false;
		}
		
		return null;
	}

	/**
	 * Runs on the UI thread. On failure with loadFailed clear, the login screen opens. With
	 * loadFailed set, the flag is reset and an error is shown.
	 */
	protected void showResult(Void v) {
		if(loaded)
		{	
			client.tweets = client.loadedTweets;
			client.tweetList.setAdapter(new TwitterClientAdapter(client, clientRef));
			// Page 1 selects row 1. Later pages restore the scroll saved in onPreExecute, and page
			// 4 hides the read-more footer.
			if (client.pageNumber == 1) {
				client.tweetList.setSelection(1);
				client.bottomReadMore.setVisibility(View.VISIBLE);
			}
			else {
				client.tweetList.setSelectionFromTop(firstVisiblePosition, firstVisibleOffset);
				
				if (client.pageNumber == 4)
				{	
					client.bottomReadMore.setVisibility(View.GONE);
				}
			}
			progressDialog.dismiss();
			client.tweetList.setEnabled(true);
		}
		else
		{	if(!client.loadFailed)
			{
				client.returningFromLogin = true;
				progressDialog.dismiss();
                // restart
                Intent intent = new Intent(clientRef, TwitterLogin.class);
                client.startActivity(intent);				

			}
			else
			{	
				client.loadFailed = false;
				progressDialog.dismiss();
				client.showError("電波状態を確認してください。");
			}
		}
		
		client.loading = false;
		client.timelineChanged = false;
		
	}

	
	protected void updateProgress(Void... v)
	{
	}

	/**
	 * Cancelling the spinner abandons the client: the load is cancelled, so its result is never
	 * shown, the game display is restored, the player resumes, and the activity finishes.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		cancel(true);
		progressDialog.dismiss();
		client.sceneManager.menuView.enableButtons();
		client.sceneManager.batteryView.enableTouch();
		client.sceneManager.visible = true;
		client.finish();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.load();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showResult((Void)result);
	}
	
	@Override
	protected void onPreExecute() {
		client.tweetList.setEnabled(false);
		progressDialog = new ProgressDialog(clientRef);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Now Loading...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new TwitterClientLoadKeyListener(this));
		progressDialog.show();
		
		// when loading other pages,
		// keep track of where the previous list was
		// so that we don't go directly to the top
		if(client.pageNumber != 1)
		{
			firstVisiblePosition = client.tweetList.getFirstVisiblePosition();
			// getChildAt(0) needs at least one visible row, and it is only read after page 1.
			firstVisibleOffset = client.tweetList.getChildAt(0).getTop();
		}

		client.loading = true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		this.updateProgress();
		
	}
	
}
