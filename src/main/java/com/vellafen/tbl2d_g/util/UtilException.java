/*
 * Checked exception for utility code, optionally carrying a message.
 */
package com.vellafen.tbl2d_g.util;

/**
 * Utilityエラー.
 * 
 */
public class UtilException extends Exception {
    // コンストラクタ
    public UtilException() {
        super();
    }

    public UtilException(String message) {
        super(message);
    }
}
