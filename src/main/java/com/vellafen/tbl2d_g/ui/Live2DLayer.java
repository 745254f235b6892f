package com.vellafen.tbl2d_g.ui;

/**
 * Marks a view that shows the Live2D scene; it declares no members.
 */
public interface Live2DLayer {

}
