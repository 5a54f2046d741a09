/*
 * Abstract Robolectric base for the tests, hosted by HostApp and its local test servers. Before
 * each test it empties the HTTP cache directory and re-enables ButterKnife's debounced clicks.
 * Subclasses can run code with ApiClient's base URL swapped to an unreachable or failing server.
 * waitUntil drives the main looper while asynchronous responses arrive on it.
 */
package com.codemybrainsout.travelguide;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import com.codemybrainsout.travelguide.network.ApiClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the app as Robolectric hosts it, with the stand-in servers of HostApp. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Each test starts as a fresh install: no HTTP cache left by an earlier test, and ButterKnife's
     * click listeners on (they take no tap until a frame after the last one; a test ending before
     * that frame would leave them off for the next test). */
    @Before
    public void freshStart() throws Exception {
        // The cache is opened on the "http" folder under the app cache directory only so that its
        // entries can be evicted. The one-byte size limit plays no part in this.
        new okhttp3.Cache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "http"), 1).evictAll();
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so setBoolean takes null for the instance.
        enabled.setBoolean(null, true);
    }

    /** Runs the action with the backend unreachable: nothing answers on port 9 of 127.0.0.1. */
    protected static void backendDown(Runnable action) {
        backendAt("http://127.0.0.1:9/", action);
    }

    /** Runs the action with the backend answering each request with an error status and no JSON
     * (the Places stand-in's 404 to paths it doesn't serve). */
    protected static void backendFails(Runnable action) {
        backendAt(HostApp.places.baseUrl, action);
    }

    private static void backendAt(String baseUrl, Runnable action) {
        // The previous value is saved first and restored in finally, so a failing action never
        // leaves the next test pointed at the wrong server.
        String url = ReflectionHelpers.getStaticField(ApiClient.class, "baseUrl");
        ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", baseUrl);
        try {
            action.run();
        } finally {
            ReflectionHelpers.setStaticField(ApiClient.class, "baseUrl", url);
        }
    }

    /** Runs the main looper until the condition holds, as answers from the servers arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten-second deadline; after it passes, the assertion below fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the main looper, which includes callbacks posted by
            // background network threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives the network threads time to post their results before the next
            // check.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
