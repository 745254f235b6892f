// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

/** The outcome of a request to the billing service. */
public class StoreResult {
    private final boolean success;

    StoreResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasError() {
        return !success;
    }
}
