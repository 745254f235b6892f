package com.vellafen.tbl2d_g.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * LogcatViewer のサービス.
 */
public class LogcatViewerService extends Service {
    // インタフェース
    private IBinder binder = new LogcatBinder(this);

    // ログ情報
    List logLines = new ArrayList();

    // リーダースレッド
    Thread readerThread = null;

    // スレッド間ロック
    Object lock = new Object();

    // ログ停止要求
    boolean stopRequested = false;

    /**
     * {@inheritDoc} サービス用インタフェースを取得.
     * 
     * @param intent
     *            インテント
     * @return インタフェース
     */
    public IBinder onBind(Intent intent) {
        // Every bind gets this same binder, which reads and writes this service's shared log list.
        return binder;
    }

    /**
     * {@inheritDoc} サービス初期化.
     */
    public void onCreate() {
        super.onCreate();
    }

    /**
     * {@inheritDoc} サービス終了.
     */
    public void onDestroy() {
        // The reader ends at its next line, as after stopReading.
        synchronized (lock) {
            stopRequested = true;
        }
        super.onDestroy();
    }

    /**
     * {@inheritDoc} サービス開始.
     * 
     * @param intent
     *            インテント
     * @param startId
     *            ID
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Only one reader runs per service; LogcatReader clears readerThread when it exits, so a
        // later start launches a fresh reader.
        if (readerThread == null) {
            readerThread = new Thread(new LogcatReader(this));
            readerThread.start();
        }
    }
}
