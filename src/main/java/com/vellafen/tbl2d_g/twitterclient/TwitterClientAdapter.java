/*
 * Turns the client's tweets list into list rows, building a fresh view tree on every getView call
 * and never reusing convertView. Each row is a RelativeLayout holding one horizontal strip: a left
 * column with the 60x60 user icon above a 100-pixel-wide name, and a right column with the red
 * date above the tweet text. Rows alternate between the two frame bitmaps, and each icon view
 * built is recorded in the client's imageViews list by row position.
 */
package com.vellafen.tbl2d_g.twitterclient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TwitterClientAdapter extends BaseAdapter {

	final TwitterClient client;
	private Context context;

	public TwitterClientAdapter(TwitterClient client, Context context) {
		this.client = client;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads client.tweets on every call instead of keeping a copy, so the adapter shows
		// whatever list the client holds at that moment.
		return client.tweets.size();
	}

	@Override
	public Object getItem(int position) {
		return client.tweets.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so an id names a row slot, not a particular tweet.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		RelativeLayout layoutOuter = new RelativeLayout(context);

        // Even rows such as 0 and 2 get frameBitmaps[0], and odd rows such as 1 and 3 get
        // frameBitmaps[1], which alternates the backgrounds.
        if (position %2 ==0){ 
        	layoutOuter.setBackgroundDrawable(new BitmapDrawable(client.frameBitmaps[0]));
        }
        else{
        	layoutOuter.setBackgroundDrawable(new BitmapDrawable(client.frameBitmaps[1]));        
        }

		LinearLayout layoutH0 = new LinearLayout(context);
		layoutH0.setOrientation(LinearLayout.HORIZONTAL);
        layoutH0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
        // Insets the whole row content 10 pixels from the left and 20 from the top.
        layoutH0.setPadding(10, 20, 0, 0);
		
		
		LinearLayout layoutV0 = new LinearLayout(context);
		layoutV0.setOrientation(LinearLayout.VERTICAL);
		layoutV0.setLayoutParams(new LinearLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT));

		LinearLayout layoutV = new LinearLayout(context);
		layoutV.setOrientation(LinearLayout.VERTICAL);
		layoutV.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layoutV.setPadding(10, 10, 0, 0);
		{
			ImageView iconImage = new ImageView(context);
			iconImage
					.setBackgroundDrawable(((TweetData) client.tweets.get(position)).icon);
			iconImage.setLayoutParams(new LinearLayout.LayoutParams(60, 60));
			layoutV.addView(iconImage);
            // One icon per row: a row bound again while scrolling replaces its earlier icon.
            if (position < client.imageViews.size()) client.imageViews.set(position, iconImage);
            else client.imageViews.add(iconImage);

		}

		layoutV0.addView(layoutV);
		{
			TextView nameText = new TextView(context);
			{
				nameText.setTextSize(10);
				// With the fixed 100-pixel width, longer user names wrap onto further lines.
				nameText.setPadding(10, 40, 0, 10);
				nameText.setTextColor(Color.BLACK);
				nameText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				nameText.setText(((TweetData) client.tweets.get(position)).userName);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.MATCH_PARENT);
				nameText.setLayoutParams(params);
				layoutV0.addView(nameText, new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.FILL_PARENT));
			}
		}
		
		layoutH0.addView(layoutV0);
		
		
		LinearLayout layoutV1 = new LinearLayout(context);
		layoutV1.setOrientation(LinearLayout.VERTICAL);
		layoutV1.setPadding(10, 0, 20, 10);
		layoutV1.setLayoutParams(new LinearLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		{
			TextView dateText = new TextView(context);
			{
				dateText.setTextSize(8);
				dateText.setTextColor(Color.RED);
				// A left padding of 100 combined with right gravity keeps the date against the
				// right edge of the text column.
				dateText.setPadding(100, 0, 10, 0);
				dateText.setGravity(Gravity.RIGHT);
				dateText.setText(((TweetData) client.tweets.get(position)).createdAt);
				dateText.setLayoutParams(new LinearLayout.LayoutParams(
                		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			}
			layoutV1.addView(dateText);
		}

		

		{
			TextView userText = new TextView(context);
			{
				userText.setTextSize(10);
				userText.setTextColor(Color.BLACK);
				userText.setPadding(10, 15, 0, 0);
				userText.setGravity(Gravity.CENTER_VERTICAL);
				userText.setText(((TweetData) client.tweets.get(position)).text);
				userText.setLayoutParams(new LinearLayout.LayoutParams(
                		RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			}
			layoutV1.addView(userText);
		}
		
		layoutH0.addView(layoutV1);

		layoutOuter.addView(layoutH0);

		return layoutOuter;
	}

}
