/*
 * Drives the store screen: the app is started to its main screen, Store is built and set up, and
 * the test checks the character items, the rows' light base and rows from both tab lists. It then
 * switches tabs, presses a buy icon and expects the error dialog, whose positive button closes the
 * store. The steps must run in this order because each reads state the one before left; for
 * example, the tiger tab is put back in front before its item button is pressed.
 */
package com.vellafen.tbl2d_g.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import com.vellafen.tbl2d_g.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    @Test
    public void theStoreShowsItsTabsAndItemsAndAnUnpaidPurchaseEndsInTheError() throws Exception {
        AppHost.startToMain();
        // setup() takes the activity through create, start and resume, so the lists, bitmaps and
        // buttons exist before any field is read.
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        AppHost.run(store, 200);
        // Eighteen entries in charaItems, counted over both tabs together.
        assertEquals(18, store.charaItems.size());
        // the rows' black text stands on a light base
        assertTrue(android.graphics.Color.luminance(store.tigerBaseBitmap.getPixel(1, 1)) > 0.7f);
        // each tab's rows past the fifth: that tab's character's later situations
        android.widget.ListView tigerList = AppHost.field(store, "tigerList");
        android.widget.ListView bunnyList = AppHost.field(store, "bunnyList");
        // Each row view yields two texts, the name/situation label and the price; index 5 is the
        // tiger list's sixth row.
        assertEquals(java.util.Arrays.asList("虎徹/オリエンタルタウン", "￥250"),
                AppHost.texts(tigerList.getAdapter().getView(5, null, tigerList)));
        assertEquals(java.util.Arrays.asList("バーナビー/スケート場", "￥250"),
                AppHost.texts(bunnyList.getAdapter().getView(6, null, bunnyList)));
        // Row 0 of the bunny list is the set, priced above the single situations.
        assertEquals(java.util.Arrays.asList("バーナビー/セット", "￥800"),
                AppHost.texts(bunnyList.getAdapter().getView(0, null, bunnyList)));
        // The decor view must hold at least one text, so the screen has drawn its content.
        assertTrue(AppHost.texts(store.getWindow().getDecorView()).size() > 0);
        AppHost.press((View) AppHost.field(store, "bunnyTab"));
        assertEquals(1, (int) AppHost.<Integer>field(store, "currentTab"));
        // The tiger tab is put back in front so the tigerItemButtons pressed next belong to the
        // tab that is showing.
        AppHost.press((View) AppHost.field(store, "tigerTab"));

        ImageView[] tigerItems = (ImageView[]) AppHost.field(store, "tigerItemButtons");
        assertNotNull(tigerItems[1]);
        // Index 1 is the second tiger item; nothing in this test pays for it, so the press ends in
        // the error dialog.
        AppHost.press(tigerItems[1]);
        AlertDialog error = (AlertDialog) AppHost.dialog();
        assertTrue(AppHost.texts(error.getWindow().getDecorView()).contains("通信エラーが発生しました"));
        // The positive button is the only way out tested; after it and a short run the store must
        // be finishing.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(store, 50);
        assertTrue(store.isFinishing());
    }
}
