package com.codemybrainsout.travelguide;

import android.os.Looper;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the app as Robolectric hosts it, with the stand-in servers of HostApp. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** ButterKnife's click listeners take no tap until a frame after the last one; a test ending
     * before that frame would leave them off for the next test, so each test starts with them on. */
    @Before
    public void armClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until the condition holds, as answers from the servers arrive on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
