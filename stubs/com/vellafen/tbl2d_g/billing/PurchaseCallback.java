// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

/** Answers purchase(). */
public interface PurchaseCallback {
    void onPurchaseResult(StoreResult result, PurchaseResult purchase);
}
