/*
 * Reads the calling activity's package, version and device details once and stores them in shared
 * static fields for other code to read. Each field stays null until init runs. A failure in the
 * application-name, version-name or device-ID step leaves only that field unset and does not stop
 * the others.
 */
package com.vellafen.tbl2d_g.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

/**
 * アプリ情報の管理.
 * 
 */
public class AppInfoManager {
    public static String packageName = null;
    public static String appName = null;
    public static String versionName = null;
    public static String versionCode = null;
    public static String deviceInfo = null;
    public static String deviceId = null;

    /**
     * 初期化.
     * 
     * @param activity
     *            アクティビティ
     * @param devId
     *            デバイスID作成パラメータ
     * @param version
     *            バージョン
     * @return 成否
     */
    public static boolean init(Activity activity, String devId, int version) {
        try {
            // A null activity throws here and reaches the outer catch, so init returns false.
            packageName = activity.getPackageName();

            // アプリケーション名
            try {
                // The last dot-separated segment becomes the name, e.g. "com.vellafen.tbl2d_g"
                // gives "tbl2d_g"; a name with no dot is used whole.
                String items[] = packageName.split("\\.");
                appName = items[items.length - 1];
            } catch (Exception e) {
            }

            // バージョン名
            try {
                // If this lookup throws, versionName keeps its previous value, which is null on
                // the first call.
                PackageInfo appInfo = activity.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_META_DATA);
                versionName = appInfo.versionName;
            } catch (Exception e) {
            }

            // バージョン符号
            versionCode = version + "";

            // デバイス情報
            deviceInfo = Build.MODEL + "/" + "Android " + Build.VERSION.RELEASE;

            // デバイスID
            try {
                // A name-based UUID, so the same devId always gives the same ID; a null devId
                // throws and leaves the ID null.
                deviceId = UUID.nameUUIDFromBytes(devId.getBytes()).toString();
            } catch (Exception e) {
                deviceId = null;
            }
            // True even when the inner steps above failed.
            return true;

        } catch (Exception e) {
            Log.e("AppInfoManager", "init error:" + e);
            return false;
        }
    }
};
