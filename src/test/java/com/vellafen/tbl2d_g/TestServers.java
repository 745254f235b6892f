/*
 * Starts the shop and tweet servers from stubs/ once per process and points the app's shop URL and
 * twitter4j's endpoints at them through system properties. start() is synchronized. The servers
 * are created only on the first call, but the properties are set on every call, so calling it
 * again restores an address a test overwrote.
 */
package com.vellafen.tbl2d_g;

import java.io.IOException;
import java.nio.file.Paths;
import shop.ShopServer;
import twitterapi.TwitterApiServer;

/**
 * Starts the stand-in servers of stubs/ on loopback for the start command and the tests, and
 * points the app's settings at them.
 */
public final class TestServers {
    /**
     * Kept for the life of the process; nothing here stops them.
     */
    private static ShopServer shop;
    private static TwitterApiServer twitter;

    private TestServers() { }

    public static synchronized void start() throws IOException {
        if (shop == null) {
            shop = new ShopServer(Paths.get("stubs/shop/products.txt"), Paths.get("target/packs"));
        }
        System.setProperty("tbl2d.shop.url", shop.address());
        if (twitter == null) {
            twitter = new TwitterApiServer(Paths.get("stubs/twitterapi/tweets.txt"), Paths.get("stubs/twitterapi/icon.png"));
        }
        // twitter4j's own settings
        System.setProperty("twitter4j.restBaseURL", twitter.base() + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter.base() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", twitter.base() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter.base() + "oauth/access_token");
    }
}
