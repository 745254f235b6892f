package com.vellafen.tbl2d_g.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.vellafen.tbl2d_g.AppHost;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private static Object field(Store store, String name) throws Exception {
        Field field = Store.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(store);
    }

    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void theStoreShowsItsTabsAndItemsAndAnUnpaidPurchaseEndsInTheError() throws Exception {
        AppHost.startToMain();
        Store store = Robolectric.buildActivity(Store.class).setup().get();
        AppHost.run(store, 200);
        assertEquals(18, store.charaItems.size());
        assertTrue(AppHost.texts(store.getWindow().getDecorView()).size() > 0);
        press((View) field(store, "bunnyTab"));
        assertEquals(1, field(store, "currentTab"));
        press((View) field(store, "tigerTab"));

        ImageView[] tigerItems = (ImageView[]) field(store, "tigerItemButtons");
        assertNotNull(tigerItems[1]);
        press(tigerItems[1]);
        AlertDialog error = (AlertDialog) AppHost.dialog();
        assertTrue(AppHost.texts(error.getWindow().getDecorView()).contains("通信エラーが発生しました"));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(store, 50);
        assertTrue(store.isFinishing());
    }
}
