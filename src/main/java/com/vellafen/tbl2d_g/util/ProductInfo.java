/*
 * Product record read from one JSON object, with a file path and URL attached later through
 * setPaths.
 */
package com.vellafen.tbl2d_g.util;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class ProductInfo {
    public boolean icon = false;
    public Bitmap iconBitmap = null;
    public String key = null;
    public String productId = null;
    public String resourceId = null;
    public String resourceRev = null;
    public String attribute = null;
    /**
     * Null until setPaths runs.
     */
    public String filePath;
    public String fileUrl;

    /**
     * Reads the fields in order. A missing or mistyped key, or a null object, sets productId to
     * null, which marks failure, while fields read before the failure keep their values. With no
     * "attribute" key, productId, resourceId and resourceRev are read, then productId is nulled,
     * and attribute and icon keep their defaults.
     */
    public ProductInfo(String key, JSONObject jsonObject) {
        try {
            this.key = key;
            this.productId = jsonObject.getString("product_id");
            this.resourceId = jsonObject.getString("resource_id");
            this.resourceRev = jsonObject.getString("resource_rev");
            this.attribute = jsonObject.getString("attribute");
            this.icon = jsonObject.getBoolean("icon");
        } catch (Exception e) { this.productId = null; }
    }

    public void setPaths(String filePath, String fileUrl) {
        this.filePath = filePath;
        this.fileUrl = fileUrl;
    }
}
