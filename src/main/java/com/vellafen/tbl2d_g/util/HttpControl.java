package com.vellafen.tbl2d_g.util;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP制御.
 */
public class HttpControl {
    /**
     * Set by buildUserAgent and applied to every later request; while null, the client's default
     * agent is sent.
     */
    private static String userAgent = null;

    /**
     * In milliseconds; read on each execute, so changes apply to the next request.
     */
    public static int connectTimeout = 5000;
    public static int socketTimeout = 20000;

    /**
     * JSON POST.
     * 
     * @param addr
     *            アドレス
     * @param query
     *            クエリ
     * @return 結果文字列
     */
    public static String postJson(String addr, String query) {
        String json = null;
        try {
            HttpPost post = new HttpPost(addr);
            // The body uses the platform default charset, while the response is decoded as UTF-8.
            post.setEntity(new ByteArrayEntity(query.getBytes()));
            post.setHeader("Content-type", "application/json");

            HttpEntity entity = execute(post);
            if (entity != null) {
                // レスポンス文字列を取得
                json = EntityUtils.toString(entity, "UTF-8");
            }

        } catch (Exception e) {
            Log.e("HttpControl", "connectPost error:" + e);
        }

        // Null covers every failure: connection error, non-200 status or missing entity.
        return json;
    }

    /**
     * GET; null on any failure, as postJson.
     */
    public static String get(String addr) {
        String text = null;
        try {
            HttpEntity entity = execute(new HttpGet(addr));
            if (entity != null) {
                text = EntityUtils.toString(entity, "UTF-8");
            }
        } catch (Exception e) {
            Log.e("HttpControl", "connectGet error:" + e);
        }
        return text;
    }

    /**
     * ユーザーエージェントを作成.
     * 
     * @param appName
     *            アプリ名
     * @param appVersion
     *            アプリのバージョン
     * @param baseVersion
     *            リビジョン
     * @param osName
     *            OS
     * @param deviceId
     *            ID
     * @return ユーザーエージェント文字列
     */
    public static String buildUserAgent(String appName, String appVersion, String baseVersion, String osName,
            String deviceId) {
        // Example: "app", "1.0", "5", "Android 4.0", null gives "app/1.0 (Revision 5; Android 4.0;
        // ID )".
        userAgent = appName + "/" + appVersion + " (Revision " + baseVersion + "; " + osName + "; ID "
                + (deviceId == null ? "" : deviceId) + ")";
        return userAgent;
    }

    /**
     * 実行.
     * 
     * @param req
     *            httpUriRequest
     * @return httpEntity
     */
    private static HttpEntity execute(HttpUriRequest req) {
        // A new client is built per call and shut down before returning, so no connection or
        // setting carries over between requests; the body is read in before that.
        HttpEntity entity = null;
        try {
            // HttpClient
            HttpClient client = new DefaultHttpClient();

            // パラメータ
            HttpParams params = client.getParams();

            // ユーザーエージェント
            if (userAgent != null) {
                params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
            }

            // タイムアウト
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, socketTimeout);

            // リクエスト実行
            HttpResponse res = client.execute(req);

            int status = res.getStatusLine().getStatusCode();
            // Only exactly 200 yields a body; other 2xx codes such as 204 count as failure.
            if (status != 200) { // 200:OK
                Log.e("HttpControl", "connect status error:" + status);
            } else {
                entity = new BufferedHttpEntity(res.getEntity());
            }
            client.getConnectionManager().shutdown();

        } catch (Exception e) {
            Log.e("HttpControl", "connect error:" + e);
        }

        return entity;
    }
}
