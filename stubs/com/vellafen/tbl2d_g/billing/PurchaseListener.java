// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

/** Answers check(). */
public interface PurchaseListener {
    void onPurchase(StoreResult result, StoreItemData items);
}
