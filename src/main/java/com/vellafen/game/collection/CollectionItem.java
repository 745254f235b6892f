/*
 * Holds one collected slot's thumbnail and slot index, plus its owning gallery.
 */
package com.vellafen.game.collection;

import android.graphics.Bitmap;

class CollectionItem {
	Bitmap thumbnail;
	int index;
	final Collection owner;
	
	CollectionItem(Collection collection)
    {
        this.owner = collection;
    }
}
