/*
 * Static holder for the chosen product and the current order, shared by the whole process;
 * ShopUrls.reset clears all three fields.
 */
package com.vellafen.tbl2d_g.util;

public class ProductHolder {
    public static ProductInfo product = null;

    public static String orderId = null;

    public static String orderToken = null;

    public static void setProduct(ProductInfo product) { ProductHolder.product = product; }

    public static void setOrder(String orderId, String orderToken) {
        ProductHolder.orderId = orderId;
        ProductHolder.orderToken = orderToken;
    }
}
