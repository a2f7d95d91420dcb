package com.ixderex.radiosongs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import radioapi.RadioApiServer;

/** Test helper: the stand-in API server on a loopback port, with the JVM's http proxy pointed at it. */
final class Served {
    static RadioApiServer server;

    static RadioApiServer start() throws IOException {
        if (server == null) {
            server = new RadioApiServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        server.requests.clear();
        server.views.clear();
        server.reports.clear();
        return server;
    }

    /** Runs the main looper, 10 ms of its clock at a time, until the condition holds, for up to ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** How many requests so far end with the given text. */
    static long count(String ending) {
        return server.requests.stream().filter(r -> r.endsWith(ending)).count();
    }
}
