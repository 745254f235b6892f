/*
 * Builds request strings that a server call takes and unpacks the "result" member of its response.
 * Both result getters go through parseResponse, which rejects a response with a non-zero "error"
 * or with no "result". Each method returns null on failure and logs the cause instead of throwing.
 */
package com.vellafen.tbl2d_g.util;

import android.util.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 構文変換.
 * 
 */
public class JsonConvert {

    /**
     * リクエスト文字列を生成.
     * 
     * @param method
     *            方法
     * @param params
     *            MAPパラメータリスト
     * @return リクエスト文字列(JSON形式)
     */
    public static String buildRequest(String method, Map params) {
        String str = null;
        try {
            // パラメータ構築
            JSONObject p = new JSONObject(params);
            // The parameter map is wrapped in a one-element array, e.g. method "login" with {id=1}
            // gives {"method":"login","params":[{"id":1}]}.
            JSONArray pp = new JSONArray();
            pp.put(p);

            // リクエスト構築
            JSONObject json = new JSONObject();
            json.put("method", method);
            json.put("params", pp);

            // 文字列化
            str = json.toString();

        } catch (Exception e) {
            Log.e("JsonConvert", "Json string error:" + e);
            str = null;
        }
        return str;
    }

    /**
     * レスポンス文字列をJSONオブジェクトに変換.
     * 
     * @param str
     *            レスポンス文字列(JSON形式)
     * @return JSON オブジェクト
     */
    public static JSONObject getResultObject(String str) {
        JSONObject res = parseResponse(str);
        if (res != null) {
            try {
                // Throws when "result" is an array or a scalar, so the caller picks this method or
                // getResultArray by the shape it expects.
                JSONObject result = res.getJSONObject("result");
                return result;
            } catch (JSONException e) {
                Log.e("JsonConvert", "getResultObj error:" + e);
            }
        }
        return null;
    }

    /**
     * レスポンス文字列をJSON配列に変換.
     * 
     * @param str
     *            レスポンス文字列(JSON形式)
     * @return JSON 配列
     */
    public static JSONArray getResultArray(String str) {
        JSONArray ary = null;
        JSONObject res = parseResponse(str);
        if (res != null) {
            try {
                // Throws when "result" is an object rather than an array; the caller then gets
                // null.
                ary = res.getJSONArray("result");
            } catch (JSONException e) {
                Log.e("JsonConvert", "getResultArray error:" + e);
                ary = null;
            }
        }
        return ary;
    }

    /**
     * レスポンス文字列をJSONオブジェクトに変換.
     * 
     * @param str
     *            レスポンス文字列(JSON形式)
     * @return JSON オブジェクト
     */
    private static JSONObject parseResponse(String str) {
        JSONObject res = null;
        try {
            // A null or malformed string throws here and reaches the catch, which gives null.
            res = new JSONObject(str);

            // エラーチェック
            if (!res.isNull("error")) {
                // A non-numeric error value throws and ends in null. For example,
                // {"error":0,"result":{}} passes, while {"error":3} returns null.
                int no = res.getInt("error");
                if (no != 0) {
                    Log.e("JsonConvert", "Json error no:" + no);
                    return null;
                }
            }

            // 結果チェック
            if (res.isNull("result")) {
                // A present but null "result" counts as a failure too.
                return null;
            }

        } catch (Exception e) {
            Log.e("JsonConvert", "Json convert error:" + e);
            res = null;
        }
        return res;
    }
}
