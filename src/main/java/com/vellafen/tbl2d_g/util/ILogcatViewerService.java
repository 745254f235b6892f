package com.vellafen.tbl2d_g.util;

import android.os.IInterface;

import java.util.List;

/**
 * LogcatViewer のサービス.
 * 
 */
public interface ILogcatViewerService extends IInterface {
    /**
     * ログ取得.
     * 
     * @return ログ
     */
    public List getLogs();

    /**
     * ログ停止.
     */
    public void stopReading();

    /**
     * ログ保存.
     * 
     * @param fname
     *            ファイル名
     * @return 件数
     */
    public int saveLogs(String fname);
}
