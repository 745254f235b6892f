/*
 * Runs the startup sequence on a background thread. It prepares the splash view, initializes the
 * scene manager, then asks the shop service for a device uuid and, if that succeeds, for a product
 * list that fills ShopUrls.entries. Failures are reported through activity.errorCode.
 * onPostExecute reads it on the UI thread and either shows an error or starts Main_Activity.
 * doInBackground and onPostExecute only cast their arguments and forward to loadStartupData and
 * openNextScreen.
 */
package com.vellafen.tbl2d_g.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import com.vellafen.tbl2d_g.util.AppInfoManager;
import com.vellafen.tbl2d_g.util.HttpControl;
import com.vellafen.tbl2d_g.util.JsonConvert;
import com.vellafen.tbl2d_g.util.ProductInfo;
import com.vellafen.tbl2d_g.util.ShopUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class StartupTask extends AsyncTask
{

    public StartupTask(Start_Activity start_activity, Context context)
    {
        super();
        activity = start_activity;
        this.context = context;
    }

    protected Void loadStartupData(Void avoid[])
    {
        activity.splashView.prepare();
        // If tryInit returns false, all network requests are skipped and errorCode is set to 1.
        if(activity.sceneManager.tryInit())
        {
            // android_id is the per-device id from Settings.Secure, and it is passed to
            // AppInfoManager.init with the activity.
            String s = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            AppInfoManager.init((Activity)context, s, 1);
            HttpControl.buildUserAgent(AppInfoManager.appName, AppInfoManager.versionName, AppInfoManager.versionCode, AppInfoManager.deviceInfo, "");
            Map map = new HashMap();
            map.put("app_id", AppInfoManager.packageName);
            map.put("app_rev", AppInfoManager.versionCode);
            map.put("ostype", AppInfoManager.deviceInfo);
            // s is reused here. It now holds what ShopUrls.postRequest returns for the issue
            // request, and null counts as failure.
            s = ShopUrls.postRequest(JsonConvert.buildRequest("issue", map));
            boolean flag;
            // Only a null reply sets errorCode 3. A reply with no result object, or no uuid in it,
            // just leaves flag false, so no error is shown and Main_Activity still opens without
            // the list.
            if(s == null)
            {
                activity.errorCode = 3;
                flag = false;
            } else
            {
                JSONObject jsonobject = JsonConvert.getResultObject(s);
                if(jsonobject == null)
                    flag = false;
                else
                    try
                    {
                        // A missing uuid key makes getString throw, and that counts as failure.
                        AppInfoManager.deviceId = jsonobject.getString("uuid");
                        flag = true;
                    }
                    catch(Exception exception)
                    {
                        flag = false;
                    }
            }
            if(flag)
            {
                Map listParams = new HashMap();
                listParams.put("app_id", AppInfoManager.packageName);
                listParams.put("app_rev", AppInfoManager.versionCode);
                listParams.put("ostype", AppInfoManager.deviceInfo);
                s = ShopUrls.postRequest(JsonConvert.buildRequest("list", listParams));
                // A failed list request leaves errorCode unchanged, so startup goes on without any
                // new entries.
                if(s != null)
                {
                    JSONArray jsonarray = JsonConvert.getResultArray(s);
                    if(jsonarray != null)
                        try
                        {
                            int j = jsonarray.length();
                            // An exception at index k stops the loop but keeps the entries 0 to
                            // k-1 that were already added.
                            for(int k = 0; k < j; k++)
                                ShopUrls.entries.add(new ProductInfo("list", jsonarray.getJSONObject(k)));
                        }
                        catch(Exception exception) { }
                }
            }
        } else
        {
            activity.errorCode = 1;
        }
        return null;
    }

    protected void openNextScreen(Void result)
    {
        // errorCode was set by loadStartupData on the worker thread, and any value above 0 counts
        // as an error.
        if(activity.errorCode > 0)
        {
            activity.showError(activity.errorCode);
        } else
        {
            Intent intent = new Intent(context, Main_Activity.class);
            context.startActivity(intent);
        }
    }

    protected Object doInBackground(Object aobj[])
    {
        return loadStartupData((Void[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        openNextScreen((Void)obj);
    }

    protected void onPreExecute()
    {
    }

    final Start_Activity activity;
    Context context;
}
