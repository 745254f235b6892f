/*
 * Full-screen activity that fills the window with a WebView built in onCreate. It reads the
 * "charNum" extra into charNumber. Key events go to super first, and a Back key-down also steps
 * back in the WebView's history. onDestroy dismisses any progress dialog and stops, clears and
 * destroys the WebView. Each resume calls detach on the shared scene manager with this activity.
 */
package com.vellafen.tbl2d_g.inappPurchase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.vellafen.tbl2d_g.ui.Live2DSceneManager;
import com.vellafen.tbl2d_g.ui.LayoutConstants;

public class InappPurchase extends Activity implements LayoutConstants {
    private WebView webView;
    private Activity activity;
    private ProgressDialog progressDialog;
    private Live2DSceneManager gameState = Live2DSceneManager.getInstance();
    private int charNumber = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super handles the event first; the method returns true for every key, so all keys are
        // reported as handled.
        super.dispatchKeyEvent(event);

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                {
                    webView.goBack();
                }
                else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
                {
                }
                else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
                {
                }
                else {
                }
                break;

            case KeyEvent.ACTION_UP:
                break;
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, which is called at the end
        // of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//# タイトルバー非表示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//# ステータスバー非表示

        // The launching intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        charNumber = this.getIntent().getExtras().getInt("charNum");

        activity = this;
        progressDialog = null;

        webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (webView != null)
        {
            // Loading is stopped and cache, form data and history cleared before destroy; nulling
            // the field keeps any later call from reaching a destroyed view.
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        gameState.detach(this);
    }
}
