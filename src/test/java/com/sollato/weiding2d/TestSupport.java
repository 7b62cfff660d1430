package com.sollato.weiding2d;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.util.concurrent.Callable;

import wskserver.WskServer;

/** Starts the server replacement once per test JVM and waits for replies on the main looper. */
public final class TestSupport {
    private static WskServer server;

    private TestSupport() {
    }

    public static synchronized WskServer server() throws java.io.IOException {
        if (server == null) {
            server = WskServer.start(Integer.getInteger("server.port", 18080), new File("stubs/server/data.json"));
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
