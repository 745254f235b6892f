package com.vellafen.tbl2d_g.character;

/**
 * Marks something that draws a character; it declares no members.
 */
public interface Renderable {

}
