// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

/** A purchase the service made; complete() tells the service the app has handed it out. */
public class PurchaseResult {
    public final String sku;
    private boolean completed;

    PurchaseResult(String sku) {
        this.sku = sku;
    }

    public void complete() {
        completed = true;
    }
}
