package com.vellafen.tbl2d_g.util;

import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KogArchiveTest {
    @Test
    public void nameThatNoPackHoldsIsNull() {
        KogArchive.init(RuntimeEnvironment.getApplication());
        KogArchive archive = KogArchive.getInstance();
        assertNull(archive.loadCommonAsset("no_such_picture.png"));
        assertNull(archive.loadMotion("no_such_motion.mtn"));
        assertNull(archive.loadVoice("no_such_voice.wav", 0));
    }
}
