/*
 * Plain holder pairing a product with its display title, price text and a managed or unmanaged
 * mode; all fields are public and mutable.
 */
package com.vellafen.tbl2d_g.store;

import com.vellafen.tbl2d_g.util.ProductInfo;

class StoreEntry {
	public ProductInfo product;
	public String title;
	public String price;
	public StoreManagementMode management;
	
	public StoreEntry(ProductInfo product, String title, String price, StoreManagementMode management) {
		this.product = product;
		this.title = title;
		this.price = price;
		this.management = management;
	}
}
