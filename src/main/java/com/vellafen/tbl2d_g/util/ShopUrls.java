/*
 * Shop request helpers: one posts a request body to the shop address, one builds the GET form of a
 * request, and reset clears the shared product list together with ProductHolder.
 */
package com.vellafen.tbl2d_g.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopUrls {
    /**
     * The shop's address; the system property tbl2d.shop.url points it elsewhere.
     */
    static String shopAddress() { return System.getProperty("tbl2d.shop.url", "https://store.example/purchase"); }

    public static List<ProductInfo> entries = new ArrayList<ProductInfo>();

    public static void reset() {
        entries.clear();
        ProductHolder.setProduct(null);
        ProductHolder.setOrder(null, null);
    }
    /**
     * The address is read on each call, so a property set later applies to the next request.
     */
    public static String postRequest(String request) { return HttpControl.postJson(shopAddress(), request); }

    /**
     * The GET form of a shop request: the method and the URL-encoded parameters.
     */
    public static String buildUrl(String act, Map<String, String> params) {
        // Only the values are URL-encoded; act and the keys go in as given, in the map's iteration
        // order. act "buy" with id = "a b" gives ?method=buy&id=a+b, and a null value becomes the
        // text null. UTF-8 is always supported, so the catch is not reached.
        StringBuilder url = new StringBuilder(shopAddress()).append("?method=").append(act);
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append('&').append(param.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
        }
        return url.toString();
    }
}
