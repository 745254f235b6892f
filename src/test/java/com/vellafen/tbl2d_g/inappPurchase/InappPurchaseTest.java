/*
 * Checks the purchase page screen, opened with charNum 1. Its content must be a single WebView,
 * and back must step through that page's history instead of closing the screen. The history is
 * pushed into Robolectric's shadow directly, because no page loads.
 */
package com.vellafen.tbl2d_g.inappPurchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.vellafen.tbl2d_g.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InappPurchaseTest {
    @Test
    public void thePageScreenShowsAFullScreenWebViewAndBackGoesBack() throws Exception {
        AppHost.startToMain();
        InappPurchase screen = Robolectric.buildActivity(InappPurchase.class,
                new Intent().putExtra("charNum", 1)).setup().get();
        // The WebView must be the first child of android.R.id.content, that is, set as the whole
        // content view.
        WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // the browser's part: two pages visited
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/first");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/second");

        // With two entries pushed, one back lands on the first; the screen must stay open, showing
        // that the WebView took the key.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("http://127.0.0.1/first", web.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(screen.isFinishing());
    }
}
