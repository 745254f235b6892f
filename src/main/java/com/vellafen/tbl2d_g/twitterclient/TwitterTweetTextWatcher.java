/*
 * Updates the tweet screen's remaining-characters label after every edit; the before-change and
 * on-change callbacks do nothing.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the tweet screen's counter at 140 minus the current length.
 */
class TwitterTweetTextWatcher implements TextWatcher {
	final TwitterTweet tweetScreen;

	TwitterTweetTextWatcher(TwitterTweet tweet) {
		tweetScreen = tweet;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The count is not clamped: 130 characters show 残り 10 文字, and 145 characters show 残り -5
		// 文字.
		tweetScreen.charCounter.setText("残り " + String.valueOf(140 - s.length()) + " 文字");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
