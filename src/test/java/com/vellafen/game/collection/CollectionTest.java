/*
 * Runs the app under Robolectric through AppHost and reaches the picture collection from the main
 * screen's menu. It checks which pictures are listed, which picture number each row opens, and the
 * share text sent to the tweet screen. A second test checks that opening a picture with a voice
 * produces sound output.
 */
package com.vellafen.game.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.vellafen.tbl2d_g.AppHost;
import com.vellafen.tbl2d_g.billing.BillingClient;
import com.vellafen.tbl2d_g.characterSelect.CharacterSelect;
import com.vellafen.tbl2d_g.main.Main_Activity;
import com.vellafen.tbl2d_g.twitterclient.TwitterTokenManager;
import com.vellafen.tbl2d_g.twitterclient.TwitterTweet;
import com.vellafen.tbl2d_g.util.GameSettings;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Runs after each test and calls setPaidForTest with no product ids.
     */
    @After
    public void unpaid() {
        BillingClient.setPaidForTest();
    }

    @Test
    public void unlockedPicturesAreListedOpenedWithTheirVoiceAndShared() throws Exception {
        Main_Activity main = AppHost.startToMain();
        // The test expects this sequence to leave picture slot 0 collected, the first of the two
        // items listed.
        AppHost.playEventSequence(main);
        // a picture of an earlier sequence, so that list rows and slots differ
        GameSettings.getInstance().setCollected(3);
        // in the free version the collection button needs the first item bought
        BillingClient.setPaidForTest("item_tiger_apolonmedia_g");
        Robolectric.buildActivity(CharacterSelect.class).setup();
        AppHost.press((View) AppHost.field(AppHost.field(main, "menuView"), "menuTab"));
        // Gives the menu 1000 ms of app time after the tab is pressed and before its collection
        // button is pressed.
        AppHost.run(main, 1000);
        AppHost.press((View) AppHost.field(AppHost.field(main, "menuView"), "collectionButton"));
        // Starts the activity that the collection button asked for and casts it to Collection.
        Collection collection = (Collection) AppHost.startNext();

        assertEquals(2, collection.items.size());
        assertEquals(0, ((CollectionItem) collection.items.get(0)).index);
        assertEquals(3, ((CollectionItem) collection.items.get(1)).index);
        // Builds the first list row: its child 0 opens the picture, and its child 1 is the share
        // icon.
        ViewGroup row = (ViewGroup) ((android.widget.ListView) AppHost.field(collection, "thumbList")).getAdapter().getView(0, null, ((android.widget.ListView) AppHost.field(collection, "thumbList")));
        AppHost.press(row.getChildAt(0));
        Intent picture = shadowOf(collection).getNextStartedActivity();
        assertEquals(0, picture.getIntExtra("num", -1));
        // List position 1 holds slot 3, so the picture started from it gets num 3.
        collection.onItemClick(((android.widget.ListView) AppHost.field(collection, "thumbList")), row, 1, 1);
        assertEquals(3, shadowOf(collection).getNextStartedActivity().getIntExtra("num", -1));

        // Reuses the intent from the first row, so the picture shown is num 0; a press on it is
        // expected to finish the screen.
        CollectionCg cg = Robolectric.buildActivity(CollectionCg.class, picture).setup().get();
        AppHost.press((View) AppHost.field(cg, "image"));
        assertTrue(cg.isFinishing());

        // the share icon: the tweet screen with the share text, once an account is linked
        TwitterTokenManager.getInstance().saveToken("token", "secret");
        // With a token saved, the share icon starts TwitterTweet with the collection's tweet text
        // for slot 0.
        AppHost.press(row.getChildAt(1));
        Intent tweet = shadowOf(collection).getNextStartedActivity();
        assertEquals(TwitterTweet.class.getName(), tweet.getComponent().getClassName());
        assertEquals(collection.getTweetText(0), tweet.getStringExtra("text"));
        assertTrue(tweet.getStringExtra("text").contains("コレクション No.01"));
        // characters 2 and 3 number their pictures as the unlock panel does
        GameSettings.getInstance().character = 2;
        // For slot 0, character 2 gives number 26 and character 3 gives number 30.
        assertTrue(collection.getTweetText(0).contains("No.26"));
        GameSettings.getInstance().character = 3;
        assertTrue(collection.getTweetText(0).contains("No.30"));
    }

    @Test
    public void aPictureWithAVoicePlaysIt() throws Exception {
        Main_Activity main = AppHost.startToMain();
        GameSettings.getInstance().setCollected(9);
        // voiceBytes only grows, so a value above this baseline shows that new sound was written
        // after the picture opened.
        long before = AppHost.voiceBytes;
        CollectionCg cg = Robolectric.buildActivity(CollectionCg.class, new Intent().putExtra("num", 9)).setup().get();
        assertTrue(AppHost.runUntil(cg, () -> AppHost.voiceBytes > before, 5000));
    }
}
