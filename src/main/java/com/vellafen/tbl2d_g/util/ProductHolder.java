package com.vellafen.tbl2d_g.util;

/**
 * Process-wide state for the selected product and order. ShopUrls.reset clears it.
 */
public class ProductHolder {
    public static ProductInfo product = null;

    public static String orderId = null;

    public static String orderToken = null;

    public static void setProduct(ProductInfo paramProductInfo) { product = paramProductInfo; }

    public static void setOrder(String paramString1, String paramString2) {
        orderId = paramString1;
        orderToken = paramString2;
    }
}
