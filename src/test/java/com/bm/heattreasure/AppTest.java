/*
 * Shared setup for the Robolectric tests. startServer runs before each test: once per JVM it
 * starts HeatServer and publishes its address in the heattreasure.server property, then drains the
 * main looper and clears FileProvider's cached paths. waitFor bridges network answers arriving on
 * other threads with the main looper, polling a condition for up to ten seconds.
 */
package com.bm.heattreasure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bm.heattreasure.server.HeatServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test support: the replacement server on this machine, and waiting for the app's background
 * requests while the main looper runs.
 */
public final class AppTest {

    private AppTest() {
    }

    /**
     * Starts the replacement server once and points Configs at it (before Configs is loaded). Answers
     * to a previous test's requests may still be on their way: they land here, before this test sets
     * its own state, and what they do to that test's screens, now gone, is no concern of this one.
     * FileProvider keeps the folders of its paths from its first use, and each test has its own.
     */
    public static synchronized void startServer() throws Exception {
        // The system property also marks that the server is running, so test classes sharing the
        // JVM reuse it.
        if (System.getProperty("heattreasure.server") == null) {
            // Port 0 lets the server choose a free port, and start returns the port it chose.
            int port = HeatServer.start(0);
            System.setProperty("heattreasure.server", "http://127.0.0.1:" + port);
        }
        // The pause lets answers still on their way from the previous test arrive before the
        // looper is drained.
        Thread.sleep(200);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException previousTestsScreen) {
            previousTestsScreen.printStackTrace();
        }
        // Reads FileProvider's private sCache through reflection; clearing it makes the next
        // lookup read the paths for this test's folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (requests answer on
     * other threads; screens post delayed messages).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // idleFor moves the looper clock 50ms so delayed messages run, and the short sleep
            // gives network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
