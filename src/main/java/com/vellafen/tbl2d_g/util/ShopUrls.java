package com.vellafen.tbl2d_g.util;

import java.util.ArrayList;
import java.util.List;

public class ShopUrls {
    public static List entries = new ArrayList();

    /**
     * Clears the list and the product and order held in ProductHolder.
     */
    public static void reset() {
        entries.clear();
        ProductHolder.setProduct(null);
        ProductHolder.setOrder(null, null);
    }
    public static String buildPurchaseUrl(String uid) { return HttpControl.postJson("https://store.example/purchase", uid); }
}
