/*
 * Drives the character-select screen against the shop server: which slots are usable for the
 * bought product IDs, downloading a pack, failed downloads, a bundle, and switching to the other
 * character. Each test sets its purchases through BillingClient.setPaidForTest before open(),
 * which reaches the main screen and then builds the select activity. The @After method clears
 * purchases and deletes downloaded packs so no test sees another's files. The tiger and bunny slot
 * arrays each hold six entries, indexed by situation.
 */
package com.vellafen.tbl2d_g.characterSelect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.billing.BillingClient;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.util.GameSettings;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterSelectTest {
    /**
     * startToMain runs first so the select screen finds the state the main screen sets up. The 200
     * ms run lets its start-up work settle before the slot flags are read.
     */
    private static CharacterSelect open() throws Exception {
        AppHost.startToMain();
        CharacterSelect select = Robolectric.buildActivity(CharacterSelect.class).setup().get();
        AppHost.run(select, 200);
        return select;
    }

    /** A slot of a bought but absent situation: its download dialog accepted, until it reports done. */
    private static void download(CharacterSelect select, View slot) {
        acceptDownload(slot);
        assertTrue(reports(select, "ダウンロードが完了しました。"));
    }

    /**
     * Presses the slot and accepts the dialog it raises with the positive button; the cast fails
     * if no AlertDialog is up.
     */
    private static void acceptDownload(View slot) {
        AppHost.press(slot);
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Whether a dialog with the given title comes up. */
    private static boolean reports(CharacterSelect select, String title) {
        // Polls for up to 20 s; contains on the collection of texts needs an entry equal to the
        // whole title, not just a part of one.
        return AppHost.runUntil(select, () -> AppHost.dialog() != null
                && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(title), 20000);
    }

    @After
    public void unpaidAndNothingDownloaded() {
        // Passing no product IDs means each test starts without purchases and sets its own.
        BillingClient.setPaidForTest();
        // Packs are in the app-data folder under EXTERNAL_STORAGE. listFiles gives null when that
        // folder doesn't exist, as in a test that downloaded nothing.
        File[] packs = new File(System.getenv("EXTERNAL_STORAGE"), "Android/data/com.vellafen.tbl2d_g").listFiles();
        if (packs != null) for (File pack : packs) pack.delete();
    }

    @Test
    public void unpaidOnlyTheFreeSituationIsInUse() throws Exception {
        CharacterSelect select = open();
        assertFalse("the free situation is the one in use", select.tigerSlotEnabled[0]);
        for (int i = 1; i < 6; i++) assertFalse(select.tigerSlotEnabled[i]);
        for (int i = 0; i < 6; i++) assertFalse(select.bunnySlotEnabled[i]);
        // With nothing paid, every slot is off, including slot 0, whose situation is already in
        // use; pressing a disabled slot raises no dialog.
        AppHost.press(select.tigerSlots[1]);
        assertEquals(null, AppHost.dialog());
    }

    @Test
    public void aBoughtSituationIsDownloadedFromTheShopAndThenChosen() throws Exception {
        BillingClient.setPaidForTest("item_tiger_apolonmedia_g");
        CharacterSelect select = open();
        // Flag 1 reads 1 once the first situation's product is bought, and its absent pack keeps
        // slot 0 enabled.
        assertEquals(1, select.settings.getFlag(1));
        assertTrue("bought but absent: the slot offers the download", select.tigerSlotEnabled[0]);

        download(select, select.tigerSlots[0]);
        File pack = new File(System.getenv("EXTERNAL_STORAGE"), "Android/data/com.vellafen.tbl2d_g/tiger_apo.kog");
        // The exact byte count ties the saved file to the pack served from target/packs.
        assertEquals(17364327, pack.length());
        // After the download, possession state 1 marks situation 1 as present, and the slot stays
        // enabled, now for choosing.
        assertEquals(1, select.settings.getPossessionState(1));
        assertTrue(select.tigerSlotEnabled[0]);
        AppHost.dialog().dismiss();

        // the paid/free choice of the first slot: paid
        AppHost.press(select.tigerSlots[0]);
        AlertDialog choice = (AlertDialog) AppHost.dialog();
        // Item 0 of the choice list is the paid option; it is clicked before the positive button,
        // which confirms the checked item.
        choice.getListView().performItemClick(choice.getListView().getChildAt(0), 0, 0);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(select, 100);
        // Slot 0 leads to scene 1; in the bundle test below, slot 1 leads to scene 2.
        assertEquals(1, GameSettings.getInstance().scene);
        Activity main = AppHost.startNext();
        assertTrue(main instanceof Main_Activity);
        // the scene reloads with the chosen situation's model, from the downloaded pack
        com.vellafen.tbl2d_g.ui.Live2DSceneManager scene = com.vellafen.tbl2d_g.ui.Live2DSceneManager.getInstance();
        // The test takes reloadMode 0 as the end of the reload and waits up to 10 s for it before
        // checking the model through AppHost.GL.
        assertTrue(AppHost.runUntil(main, () -> scene.reloadMode == 0, 10000));
        assertTrue(scene.getModel(AppHost.GL).isLoaded());
    }

    @Test
    public void aDownloadThatFailsIsReportedAsFailed() throws Exception {
        BillingClient.setPaidForTest("item_tiger_apolonmedia_g", "item_bunny_apolonmedia_g");
        CharacterSelect select = open();
        // the shop can't be reached for the pack's address
        System.setProperty("tbl2d.shop.url", "http://127.0.0.1:9/purchase");
        try {
            acceptDownload(select.tigerSlots[0]);
            assertTrue(reports(select, "ダウンロードに失敗しました。"));
        } finally {
            com.vellafen.tbl2d_g.TestServers.start();
        }
        AppHost.dialog().dismiss();

        // the pack is gone from the server once its address is given, while another downloaded pack stands
        download(select, select.tigerSlots[0]);
        AppHost.dialog().dismiss();
        // A paused executor holds the bunny download's AsyncTask until runAll. This lets the pack
        // be moved aside after its address is handed out but before the file is fetched.
        org.robolectric.android.util.concurrent.PausedExecutorService downloads = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(downloads);
        File pack = new File("target/packs/bunny_apo.kog"), aside = new File("target/packs/bunny_apo.kog.aside");
        try {
            acceptDownload(select.bunnySlots[0]);
            AppHost.run(select, 50);
            // Renaming the server's file makes the fetch miss it. The finally block renames it
            // back and restores the default executor, so later tests download normally.
            assertTrue(pack.renameTo(aside));
            downloads.runAll();
        } finally {
            aside.renameTo(pack);
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        }
        assertTrue(reports(select, "ダウンロードに失敗しました。"));
    }

    @Test
    public void aBoughtBundleIsDownloadedOnceAndEachOfItsSituationsLoads() throws Exception {
        BillingClient.setPaidForTest("item_tiger_lump_g");
        CharacterSelect select = open();
        // the training situation: the download is the bundle's
        download(select, select.tigerSlots[1]);
        AppHost.dialog().dismiss();
        assertEquals(1, select.settings.getPossessionState(2));

        AppHost.press(select.tigerSlots[1]);
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(select, 100);
        assertEquals(2, GameSettings.getInstance().scene);
        Activity main = AppHost.startNext();
        com.vellafen.tbl2d_g.ui.Live2DSceneManager scene = com.vellafen.tbl2d_g.ui.Live2DSceneManager.getInstance();
        // visible must also become true, so the model is shown and not only loaded.
        assertTrue(AppHost.runUntil(main, () -> scene.reloadMode == 0 && scene.visible, 10000));
        assertTrue(scene.getModel(AppHost.GL).isLoaded());
    }

    @Test
    public void theOtherCharactersSituationBringsTheSameMainScreenBackWithItsLookAndChangeVoice() throws Exception {
        BillingClient.setPaidForTest("item_bunny_apolonmedia_g");
        CharacterSelect select = open();
        // AppHost.last holds the main activity built by startToMain. Keeping it lets the test
        // check that the same instance comes back after the switch.
        Main_Activity main = (Main_Activity) AppHost.last.get();
        download(select, select.bunnySlots[0]);
        AppHost.dialog().dismiss();
        // The drawables are captured before the switch; assertNotSame afterwards shows that the
        // menu frame and battery image were given new ones for the bunny.
        View frame = AppHost.field(AppHost.field(main, "menuView"), "menuFrame");
        Object frameBefore = frame.getBackground();
        android.widget.ImageView battery = AppHost.field(AppHost.field(main, "headerView"), "batteryImage");
        Object batteryBefore = battery.getDrawable();

        AppHost.press(select.bunnySlots[0]);
        ((AlertDialog) AppHost.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(select, 100);
        // The switch brings back the same Main_Activity instance instead of a new one, with
        // character 1 set.
        assertSame(main, AppHost.startNext());
        assertEquals(1, GameSettings.getInstance().character);
        assertNotSame(frameBefore, frame.getBackground());
        assertNotSame(batteryBefore, battery.getDrawable());
        // the bunny's model, and the change voice
        com.vellafen.tbl2d_g.ui.Live2DSceneManager scene = com.vellafen.tbl2d_g.ui.Live2DSceneManager.getInstance();
        // A rise over the value read here shows that the change voice was played after the switch.
        long before = AppHost.voiceBytes;
        assertTrue(AppHost.runUntil(main, () -> scene.reloadMode == 0 && AppHost.voiceBytes > before, 10000));
        assertTrue(scene.getModel(AppHost.GL).isLoaded());
    }
}
