/*
 * Data for one store list row: title, subtitle, icon and a selection flag that starts false.
 */
package com.vellafen.tbl2d_g.store;

import android.graphics.Bitmap;

public class StoreItem {
	public String title;
	public String subtitle;
	public Bitmap icon;
	public boolean selected;
	
	public StoreItem() {
		selected = false;
	}
}
