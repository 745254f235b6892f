// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The link to the billing service. Setting up succeeds, check() reports nothing bought and
 * purchase() fails, unless a test has called setPaidForTest.
 */
public class BillingClient {
    private static final List<String> paid = new ArrayList<String>();
    private StoreStatusCallback statusListener;

    public BillingClient(Activity activity, String publicKey) {
    }

    /** For tests only: from now on the service answers these SKUs as bought. */
    public static void setPaidForTest(String... skus) {
        paid.clear();
        for (String sku : skus) paid.add(sku);
    }

    public void enableLogging(boolean enable) {
    }

    public void setAutoConnect(boolean autoConnect) {
    }

    public void setStatusListener(StoreStatusCallback listener) {
        statusListener = listener;
    }

    public void startSetup(StoreStatusCallback callback) {
        callback.onStoreStatus(new StoreResult(true));
    }

    /** Reports the items bought. */
    public void check(PurchaseListener listener) {
        listener.onPurchase(new StoreResult(true), new StoreItemData(new ArrayList<String>(paid)));
    }

    public void purchase(Activity activity, String sku, int requestCode, PurchaseCallback callback, String extra) {
        if (paid.contains(sku)) {
            callback.onPurchaseResult(new StoreResult(true), new PurchaseResult(sku));
        } else {
            callback.onPurchaseResult(new StoreResult(false), null);
        }
    }

    public void dispose() {
        statusListener = null;
    }
}
