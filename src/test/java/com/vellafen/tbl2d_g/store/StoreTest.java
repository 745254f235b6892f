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
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        AppHost.run(store, 200);
        assertEquals(18, store.charaItems.size());
        assertTrue(AppHost.texts(store.getWindow().getDecorView()).size() > 0);
        AppHost.press((View) AppHost.field(store, "bunnyTab"));
        assertEquals(1, (int) AppHost.<Integer>field(store, "currentTab"));
        AppHost.press((View) AppHost.field(store, "tigerTab"));

        ImageView[] tigerItems = (ImageView[]) AppHost.field(store, "tigerItemButtons");
        assertNotNull(tigerItems[1]);
        AppHost.press(tigerItems[1]);
        AlertDialog error = (AlertDialog) AppHost.dialog();
        assertTrue(AppHost.texts(error.getWindow().getDecorView()).contains("通信エラーが発生しました"));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(store, 50);
        assertTrue(store.isFinishing());
    }
}
