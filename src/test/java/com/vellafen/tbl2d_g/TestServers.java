package com.vellafen.tbl2d_g;

import java.io.IOException;
import java.nio.file.Paths;
import shop.ShopServer;

/**
 * Starts the stand-in servers of stubs/ on loopback for the start command and the tests, and
 * points the app's settings at them.
 */
public final class TestServers {
    private static ShopServer shop;

    private TestServers() { }

    public static synchronized void start() throws IOException {
        if (shop == null) {
            shop = new ShopServer(Paths.get("stubs/shop/products.txt"), Paths.get("target/packs"));
        }
        System.setProperty("tbl2d.shop.url", shop.address());
    }
}
