// Stand-in for the app-store billing service, which is not rebuilt here: it answers unpaid.
package com.vellafen.tbl2d_g.billing;

import java.util.List;

/** The items the service reports as bought, by SKU. */
public class StoreItemData {
    public final List<String> skus;

    StoreItemData(List<String> skus) {
        this.skus = skus;
    }
}
