/*
 * Supplies the gallery rows from the activity's items list and reacts to touches on the two images
 * in each row. getView builds a row from the thumbnail and the character's share icon.
 * ThumbTouchListener and TweetTouchListener pass touches to handleTouch with the row's slot index.
 * handleTouch then opens the full picture or, for the icon, the tweet composer or the login
 * screen, depending on whether a token is stored.
 */
package com.vellafen.game.collection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellafen.tbl2d_g.twitterclient.TwitterLogin;
import com.vellafen.tbl2d_g.twitterclient.TwitterTweet;

class CollectionAdapter extends BaseAdapter {

	private Context context;
	final Collection collection;

	public CollectionAdapter(Collection outerInstance, Context c) {
		collection = outerInstance;
		context = c;
	}

	/**
	 * Down darkens the image with black at alpha 100 of 255 and returns true, which Android needs
	 * to keep sending the rest of the gesture. Up clears the tint, starts the chosen activity and
	 * returns false. position here is a slot index, not a row.
	 */
	final boolean handleTouch(ImageView view, MotionEvent event, int position, boolean cg) {
		boolean consumed = false;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			consumed = true;
			view.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

			break;
		case MotionEvent.ACTION_UP:
			view.setColorFilter(Color.argb(0, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
			if (cg == true) {
				Intent i = new Intent(context, CollectionCg.class);
				i.putExtra("num", position);
				collection.startActivity(i);
			} else {
				if (collection.twitter.hasToken()) {
					Intent i = new Intent(context, TwitterTweet.class);
					i.putExtra("text", collection.getTweetText(position));
					i.putExtra("cursor", true);
					collection.startActivity(i);
				} else {
					Intent i = new Intent(context, TwitterLogin.class);
					collection.startActivity(i);
				}

			}
			break;
		default:
			break;
		}

		return consumed;

	}

	@Override
	public int getCount() {
		return this.collection.items.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call; convertView is never reused.
		RelativeLayout layout = new RelativeLayout(context);
		layout.setPadding(5, 10, 0, 10);

		ImageView imageView = new ImageView(context);
		imageView.setImageBitmap(((CollectionItem) collection.items.get(position)).thumbnail);
		imageView.setPadding(0, 10, 0, 0);
		imageView.setOnTouchListener(new ThumbTouchListener(this, imageView, position));

		layout.addView(imageView);

		ImageView tweetIcon = new ImageView(context);
		tweetIcon.setImageBitmap(this.collection.tweetIcon);
		tweetIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		tweetIcon.setOnTouchListener(new TweetTouchListener(this, tweetIcon, position));

		RelativeLayout.LayoutParams tweetParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (7f * this.collection.app.getScreenHeight() / 100f)
				);
		tweetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layout.addView(tweetIcon, tweetParams);

		return layout;
	}
}
