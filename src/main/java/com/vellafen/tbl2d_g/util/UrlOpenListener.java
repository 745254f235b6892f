/*
 * Handles the positive button of AppUtil.showLinkDialog. With a URL it starts an ACTION_VIEW
 * activity through the stored context. With null the click only lets the dialog close.
 */
package com.vellafen.tbl2d_g.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UrlOpenListener implements DialogInterface.OnClickListener{
	private final String url;
	private final Context context;
	
	UrlOpenListener(String url, Context context){
		this.url = url; 
		this.context = context;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	if(url != null){
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	
            context.startActivity(intent);
    	}
    }
}
