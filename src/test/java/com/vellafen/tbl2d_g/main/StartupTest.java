/*
 * Checks start-up. On a normal start, the device ID and the shop's product list are stored before
 * the main screen opens. With the shop unreachable, the start screen shows error 3, and OK ends
 * the app. The second test calls TestServers.start() at both ends, so the servers exist first and
 * later tests get the real shop address back.
 */
package com.vellafen.tbl2d_g.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.TestServers;
import com.vellafen.tbl2d_g.util.AppInfoManager;
import com.vellafen.tbl2d_g.util.KogArchive;
import com.vellafen.tbl2d_g.util.ShopUrls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void startUpStoresTheUuidAndProductsThenOpensTheMainScreen() throws Exception {
        Main_Activity main = AppHost.startToMain();
        assertNotNull(main);
        // Eight hex digits, a hyphen, then 27 hex digits or hyphens: the 36-character UUID form.
        assertTrue(AppInfoManager.deviceId.matches("[0-9a-f]{8}-[0-9a-f-]{27}"));
        // 18 entries from the shop's product list; the first is checked by product ID and the last
        // by resource ID.
        assertEquals(18, ShopUrls.entries.size());
        assertEquals("item_tiger_apolonmedia_g", ShopUrls.entries.get(0).productId);
        assertEquals("tiger_ori", ShopUrls.entries.get(17).resourceId);
    }

    @Test
    public void withTheShopDownStartUpShowsErrorThreeAndOkEndsTheApp() throws Exception {
        TestServers.start();
        // reset() drops the product list read earlier in this process, so start-up has to fetch it
        // again, from the address set next.
        ShopUrls.reset();
        System.setProperty("tbl2d.shop.url", "http://127.0.0.1:9/purchase");
        ActivityController<Start_Activity> start = Robolectric.buildActivity(Start_Activity.class).setup();
        // Five seconds for the failed request to produce its dialog; startNext returning null
        // shows the main screen never opened.
        AppHost.run(start.get(), 5000);

        assertNull(AppHost.startNext());
        assertEquals(3, start.get().errorCode);
        AlertDialog dialog = (AlertDialog) AppHost.dialog();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("通信エラーが発生しました"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(start.get(), 100);
        assertTrue(start.get().isFinishing());
        // The archive instance is still null, since start-up stopped before reaching it.
        assertNull(KogArchive.getInstance());
        TestServers.start();
    }
}
