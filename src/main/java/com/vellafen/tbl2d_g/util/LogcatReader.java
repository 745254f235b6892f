/*
 * Runs on the service's reader thread. It starts a logcat process and appends each non-empty
 * output line to the shared list, keeping at most 30000 lines by dropping the oldest. The loop
 * ends on a stop request, at end of stream, or on an I/O error. Cleanup then clears the service's
 * thread reference so that onStart can launch a new reader.
 */
package com.vellafen.tbl2d_g.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * LogCatリーダー.
 * 
 */
class LogcatReader implements Runnable {
    // サービス
    final LogcatViewerService service;

    /**
     * コンストラクタ.
     * 
     * @param service
     *            呼び出し元サービス
     */
    LogcatReader(LogcatViewerService service) {
        this.service = service;
    }

    /**
     * ログを読取.
     */
    public void run() {
        // Clearing the flag first keeps an earlier stop request from ending this run at once.
        synchronized (service.lock) {
            service.stopRequested = false;
        }

        BufferedReader reader = null;
        Process proc = null;
        try {
            // ログ設定(エラーと警告のみ)
            String cmds[] = { "logcat", "-v", "time", "*:E *:W" };
            proc = Runtime.getRuntime().exec(cmds);

            // ログ出力
            reader = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);

            while (true) {
                // ログ停止チェック
                synchronized (service.lock) {
                    // The flag is checked only between lines, since readLine blocks until output
                    // arrives.
                    if (service.stopRequested) {
                        break;
                    }
                }

                String logLine = reader.readLine();
                // ストリーム終端
                if (logLine == null) {
                    break;
                }
                // Empty lines are never stored; the thread pauses 200 ms and reads again.
                if (logLine.length() == 0) {
                    try {
                        Thread.sleep(200);
                        continue;
                    } catch (InterruptedException e) {
                        continue;
                    }
                }

                synchronized (service.logLines) {
                    // Removing before adding holds the size at 30000 once the cap is reached.
                    if (service.logLines.size() >= 30000) {
                        service.logLines.remove(0);
                    }
                    service.logLines.add(logLine);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (proc != null) {
                // Ends the child process so that it does not keep running after the reader stops.
                proc.destroy();
            }
            // Reached on every exit path, which lets onStart start a fresh reader later.
            service.readerThread = null;
        }
    }
};
