/*
 * Shared LinearLayout.LayoutParams for building views in code: each pairing of fill-parent and
 * wrap-content, plus a weighted fill. Each constant is one static instance reused by every view
 * given it, so changing its fields changes them for all.
 */
package com.vellafen.tbl2d_g.ui;

import android.widget.LinearLayout;

public interface LayoutConstants {
    public static final LinearLayout.LayoutParams fillWidthWrapHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    public static final LinearLayout.LayoutParams fillParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    public static final LinearLayout.LayoutParams wrapContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Same dimensions as imageLayoutParams, but a separate instance.
     */
    public static final LinearLayout.LayoutParams wrapWidthFillHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * Icons and images in a row: as wide as the image, as high as the row.
     */
    public static final LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
    /**
     * Weight 1.0 makes the child split leftover space with other weighted siblings in its
     * LinearLayout.
     */
    public static final LinearLayout.LayoutParams fillWeighted = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
}
