/*
 * Exercises account linking, the timeline, posting and the details screen against TestServers.
 * link() walks the OAuth path: TwitterLogin starts LoginActivity with auth_url, and the test opens
 * that URL without following redirects to read the callback Location. It hands the callback to the
 * WebView client's onPageFinished and passes LoginActivity's result back to TwitterLogin.
 * TwitterTokenManager's singleton keeps the token across screens, so most tests link first; the
 * TL_TAG preference chooses the source that timeline() loads.
 */
package com.vellafen.tbl2d_g.twitterclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import com.vellafen.tbl2d_g.AppHost;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    private static void press(Object owner, String button) {
        AppHost.press((View) AppHost.field(owner, button));
    }

    /**
     * Joins every text in the dialog window, so contains can match a phrase inside a longer
     * message.
     */
    private static String dialogText() {
        return String.join("\n", AppHost.texts(AppHost.dialog().getWindow().getDecorView()));
    }

    private static void ok(Activity activity, int button) {
        ((AlertDialog) AppHost.dialog()).getButton(button).performClick();
        AppHost.run(activity, 50);
    }

    /** Links an account as the user would: the login button, the OAuth page, back with the verifier. */
    static TwitterLogin link() throws Exception {
        TwitterLogin login = Robolectric.buildActivity(TwitterLogin.class).setup().get();
        press(login, "loginButton");
        // The login button starts LoginActivity with an intent carrying auth_url; the same intent
        // is later used to return the result.
        Intent request = shadowOf(login).getNextStartedActivity();
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
        // the browser's part: open the authorization page, which ends on the callback address
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getStringExtra("auth_url")).openConnection();
        // Redirects are not followed, so the Location header, the callback address the page would
        // end on, can be read.
        connection.setInstanceFollowRedirects(false);
        String callback = connection.getHeaderField("Location");
        // The WebView is the first child of the content view; its client is driven directly
        // because no real page loads.
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, callback);
        assertTrue(page.isFinishing());
        // Delivers LoginActivity's result code and intent to TwitterLogin as onActivityResult
        // would.
        shadowOf(login).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return login;
    }

    @Test
    public void anAccountIsLinkedThroughTheOAuthPageAndUnlinked() throws Exception {
        AppHost.startToMain();
        TwitterLogin login = link();
        assertTrue(dialogText().contains("ツイッター送信機能が利用可能になりました"));
        TwitterTokenManager session = TwitterTokenManager.getInstance();
        assertTrue(session.hasToken());
        assertEquals("tb_fan", session.getUsername());
        ok(login, DialogInterface.BUTTON_POSITIVE);

        login = Robolectric.buildActivity(TwitterLogin.class).setup().get();
        // While linked, the same button asks to unlink; the positive answer drops the token.
        press(login, "loginButton");
        ok(login, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("ツイッター連携解除に成功しました"));
        assertFalse(session.hasToken());
    }

    private static List<TweetData> load(TwitterClient client) {
        // Waits until loading is false, for up to 10000, then returns the tweets list the client
        // filled.
        assertTrue(AppHost.runUntil(client, () -> !client.loading, 10000));
        return client.tweets;
    }

    @Test
    public void theTimelineLoadsEachSourcePagesOnAndReloads() throws Exception {
        AppHost.startToMain();
        link();
        TwitterClient client = Robolectric.buildActivity(TwitterClient.class).setup().get();
        List<TweetData> tweets = load(client);
        // A hashtag source loads one page of 25, and every tweet carries the tag.
        assertEquals(25, tweets.size());
        for (TweetData tweet : tweets) assertTrue(tweet.text, tweet.text.contains("#tigerbunny"));

        press(client, "changeButton");
        AlertDialog chooser = (AlertDialog) AppHost.dialog();
        assertEquals(4, chooser.getListView().getCount());
        // The chooser lists four sources; item 0 loads a single account's tweets, two in all.
        chooser.getListView().performItemClick(null, 0, 0);
        ok(client, DialogInterface.BUTTON_POSITIVE);
        tweets = load(client);
        assertEquals(2, tweets.size());
        for (TweetData tweet : tweets) assertEquals("TIGER & BUNNY", tweet.userName);

        // back to a hashtag, then scrolled to the bottom: the next page
        press(client, "changeButton");
        ((AlertDialog) AppHost.dialog()).getListView().performItemClick(null, 2, 2);
        ok(client, DialogInterface.BUTTON_POSITIVE);
        assertEquals(25, load(client).size());
        // Selecting the last row reaches the bottom, which loads page 2 and adds to the list.
        client.tweetList.setSelection(client.tweetList.getCount() - 1);
        AppHost.run(client, 200);
        assertEquals(2, client.pageNumber);
        assertTrue(load(client).size() > 25);

        // The update button goes back to page 1 and reloads only its 25.
        press(client, "updateButton");
        assertEquals(1, client.pageNumber);
        assertEquals(25, load(client).size());

        // scrolled down and back twice: a row bound again keeps one icon
        int[] icons = new int[2];
        // Both passes scroll to row 12 and back; an equal imageViews count shows that a row bound
        // again did not add another icon.
        for (int pass = 0; pass < 2; pass++) {
            client.tweetList.setSelection(12);
            AppHost.run(client, 100);
            client.tweetList.setSelection(0);
            AppHost.run(client, 100);
            icons[pass] = client.imageViews.size();
        }
        assertEquals(icons[0], icons[1]);
    }

    @Test
    public void aCancelledLoadOrAnUnreachableLoginPageOpensNothing() throws Exception {
        AppHost.startToMain();
        // not linked: the load would end on the login screen, but Back cancels it while it waits
        TwitterTokenManager.getInstance().saveToken("", "");
        org.robolectric.android.util.concurrent.PausedExecutorService loads = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(loads);
        TwitterClient client = Robolectric.buildActivity(TwitterClient.class).setup().get();
        AppHost.dialog().cancel();
        AppHost.run(client, 100);
        loads.runAll();
        // Passing null puts back the default executor for the rest of the test.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
        AppHost.run(client, 100);
        assertTrue(client.isFinishing());
        assertEquals(null, shadowOf(client).getNextStartedActivity());

        // The request-token URL points at port 9 on the loopback address, so the login press
        // cannot reach a page and must start nothing.
        System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:9/oauth/request_token");
        try {
            TwitterLogin login = Robolectric.buildActivity(TwitterLogin.class).setup().get();
            press(login, "loginButton");
            assertEquals(null, shadowOf(login).getNextStartedActivity());
        } finally {
            // TestServers.start() runs in finally, even when the assertion above fails.
            com.vellafen.tbl2d_g.TestServers.start();
        }
    }

    private static TwitterClient timeline(long tag) {
        // The tag is written before the client is built so the client reads it when it loads.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("TL_TAG", 0).edit().putLong("tag", tag).commit();
        TwitterClient client = Robolectric.buildActivity(TwitterClient.class).setup().get();
        load(client);
        return client;
    }

    @Test
    public void aTweetWrittenWithTheCounterIsPostedAndShowsInTheTimeline() throws Exception {
        AppHost.startToMain();
        link();
        TwitterTweet tweet = Robolectric.buildActivity(TwitterTweet.class).setup().get();
        String text = "Good morning, heroes #tigerbunny_mph";
        tweet.tweetText.setText(text);
        // The counter shows 140 minus the length; this text has 36 characters, so it reads 104.
        assertEquals("残り " + (140 - text.length()) + " 文字", tweet.charCounter.getText().toString());
        press(tweet, "sendButton");
        ok(tweet, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("ツイートに成功しました"));

        // The newest tweet comes first in the list.
        TweetData newest = timeline(1).tweets.get(0);
        assertEquals(text, newest.text);
        assertEquals("Hero Fan", newest.userName);

        // opened with the caret flag alone: the hashtag, and the caret at the start of it
        tweet = Robolectric.buildActivity(TwitterTweet.class, new Intent(tweet, TwitterTweet.class).putExtra("cursor", true)).setup().get();
        assertEquals(" #tigerbunny_mph", tweet.tweetText.getText().toString());
        assertEquals(0, tweet.tweetText.getSelectionStart());
    }

    @Test
    public void theDetailsScreenRepliesQuotesAndRetweets() throws Exception {
        AppHost.startToMain();
        link();
        TwitterClient client = timeline(0);
        TweetData first = client.tweets.get(0);
        // Position 1 opens tweets.get(0); the list rows are one ahead of the tweet indexes.
        client.onItemClick(client.tweetList, null, 1, 1);
        TweetDetails details = (TweetDetails) AppHost.startNext();
        assertTrue(AppHost.texts(details.getWindow().getDecorView()).contains(first.text));

        press(details, "replyButton");
        // A reply is the user name after @, then the hashtag, ready for the text to be typed.
        assertEquals("@TIGER & BUNNY  #tigerbunny_mph ", shadowOf(details).getNextStartedActivity().getStringExtra("text"));
        press(details, "quoteButton");
        assertEquals(" RT@TIGER & BUNNY " + first.text, shadowOf(details).getNextStartedActivity().getStringExtra("text"));

        press(details, "retweetButton");
        ok(details, DialogInterface.BUTTON_POSITIVE);
        assertTrue(dialogText().contains("ツイートに成功しました"));
        // A retweet appears in timeline 3 as "RT @" plus the screen name and the original text.
        assertEquals("RT @TIGERandBUNNY: " + first.text, timeline(3).tweets.get(0).text);
    }
}
