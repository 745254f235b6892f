/*
 * Two-valued mode telling whether a store entry's product is managed or unmanaged.
 */
package com.vellafen.tbl2d_g.store;

enum StoreManagementMode {
	MANAGED,
	UNMANAGED,
}
