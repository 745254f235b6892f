// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

/** Answers startSetup() and reports the service's state. */
public interface StoreStatusCallback {
    void onStoreStatus(StoreResult result);
}
