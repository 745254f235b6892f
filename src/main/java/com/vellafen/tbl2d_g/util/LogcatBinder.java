/*
 * Carries out the three service calls on the service's shared log list and stop flag. It
 * synchronizes on the same objects that the reader thread uses, so copies and saves see a
 * consistent list.
 */
package com.vellafen.tbl2d_g.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * LogcatBinder.
 * 
 */
class LogcatBinder extends ILogcatViewerServiceStub {
    // サービス
    final LogcatViewerService service;

    /**
     * コンストラクタ.
     * 
     * @param svc
     *            呼び出し元サービス
     */
    LogcatBinder(LogcatViewerService svc) {
        service = svc;
    }

    /**
     * ログ保存.
     * 
     * @param fname
     *            ファイル名
     * @return 件数
     */
    public int saveLogs(String fname) {
        BufferedWriter writer = null;
        int idx = 0;
        try {
            // 変換書き込み
            String basePath = new File("/sdcard/").getCanonicalPath();
            File target = new File("/sdcard/" + fname);
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops a sibling such as "/sdcard2/..." from passing as a
            // prefix match.
            if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                throw new IOException("invalid file name: " + fname);
            }
            // An existing file of that name is overwritten from the start.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target), "UTF-8"));

            // Holding the list lock for the whole write keeps the reader from adding or trimming
            // lines mid-loop; the reader waits meanwhile.
            synchronized (service.logLines) {
                for (idx = 0; idx < service.logLines.size(); idx++) {
                    String logLine = (String) service.logLines.get(idx);
                    writer.write(logLine);
                    writer.newLine();
                }
            }
            writer.flush();
            writer.close();
            writer = null;

        } catch (IOException e) {
            e.printStackTrace();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException closeError) {
                }
            }
            return -1;
        }
        // idx equals the number of lines written, e.g. 3 for three lines, and 0 with an empty file
        // when the list is empty.
        return idx;
    }

    /**
     * ログ取得.
     * 
     * @return メッセージ
     */
    public List getLogs() {
        synchronized (service.logLines) {
            List ret;
            int listSize = service.logLines.size();

            // With 2500 lines, the else branch takes subList(1500, 2500), which is the newest
            // 1000.
            if (listSize < 1000) {
                ret = new ArrayList(service.logLines);
            } else {
                // 末尾 1000 件のみ返す
                List subList = service.logLines.subList(listSize - 1000, listSize);
                // The copy is made inside the lock because a subList is a view that fails once the
                // reader changes the list.
                ret = new ArrayList(subList);
            }
            return ret;
        }
    }

    /**
     * ログ停止.
     */
    public void stopReading() {
        synchronized (service.lock) {
            // This only sets the flag. The reader checks it between lines, so the stop waits until
            // its current blocking read returns.
            service.stopRequested = true;
        }
    }
};
