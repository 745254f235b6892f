/*
 * Checks what KogArchive hands back from its packs, with init before getInstance in each test. The
 * first test reads a picture, a model, a motion and voices through the load methods and checks the
 * leading bytes of each result. It also checks that voices are looked up per character index and
 * that unknown names give null. The second copies a built download pack into the app's external
 * data folder before init. It then cuts the file short and deletes it while the archive is in use,
 * and expects null both times.
 */
package com.vellafen.tbl2d_g.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KogArchiveTest {
    @Test
    public void packsHoldWhatTheMainScreenLoads() {
        KogArchive.init(RuntimeEnvironment.getApplication());
        KogArchive archive = KogArchive.getInstance();

        Bitmap button = AppUtil.loadBitmap("title_charactermenu.png");
        assertNotNull(button);
        assertEquals(96, button.getWidth());

        byte[] model = archive.loadCommonAsset("tiger_trial.moc");
        // The "moc" header is what the Live2D stub's loadModel insists on, so these bytes could be
        // handed to it.
        assertEquals("moc", new String(model, 0, 3, StandardCharsets.US_ASCII));

        byte[] motion = archive.loadMotion("tig_idl_01.mtn");
        // Reading 20 bytes needs the entry to be at least that long, or new String throws and the
        // test errors. The leading "#" line is one that Live2DMotion.loadMotion skips.
        assertEquals("# placeholder motion", new String(motion, 0, 20, StandardCharsets.UTF_8));

        byte[] voice = archive.loadVoice("tig_trial_start_01.wav", 0);
        assertEquals("RIFF", new String(voice, 0, 4, StandardCharsets.US_ASCII));
        // The exact length checks that the entry is returned whole, neither cut short nor padded.
        assertEquals(4454, voice.length);
        // a voice is looked up among its own character's packs only
        assertNull(archive.loadVoice("tig_trial_start_01.wav", 1));
        // the hour chimes of characters 2 and 3
        assertNotNull(archive.loadVoice("iva_all_time_01.wav", 2));
        assertNotNull(archive.loadVoice("kei_all_time_01.wav", 3));

        assertNull(archive.loadCommonAsset("no_such_picture.png"));
        assertNull(archive.loadMotion("no_such_motion.mtn"));
    }

    @Test
    public void aDownloadPackCutShortOrGoneSinceStartUpGivesNoEntry() throws Exception {
        // The pack must be in place before init(), which is the start-up the test name refers to.
        // target/packs must hold a built tiger_apo.kog, or Files.copy throws.
        java.io.File pack = new java.io.File(System.getenv("EXTERNAL_STORAGE"), "Android/data/com.vellafen.tbl2d_g/tiger_apo.kog");
        pack.getParentFile().mkdirs();
        java.nio.file.Files.copy(java.nio.file.Paths.get("target/packs/tiger_apo.kog"), pack.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try {
            KogArchive.init(RuntimeEnvironment.getApplication());
            KogArchive archive = KogArchive.getInstance();
            assertEquals("moc", new String(archive.loadCharacterAsset("tiger_apo.moc"), 0, 3, StandardCharsets.US_ASCII));
            try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(pack, "rw")) {
                // Truncating the open pack behind the archive's back; the same entry is then
                // expected to give null rather than throw.
                file.setLength(1000);
            }
            assertNull(archive.loadCharacterAsset("tiger_apo.moc"));
            pack.delete();
            assertNull(archive.loadCharacterAsset("tig_a1.wav"));
        } finally {
            // Deleting again in finally keeps a failed assert from leaving the pack where a later
            // init() would find it.
            pack.delete();
        }
    }
}
