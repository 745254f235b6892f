package com.vellafen.tbl2d_g;

/**
 * Starts the stand-in servers of stubs/ on loopback for the start command and the tests.
 */
public final class TestServers {
    private TestServers() { }

    public static synchronized void start() {
    }
}
