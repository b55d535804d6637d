package com.obdero;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** The tests' one wait: background work (stand-in answers, downloads) posts its results to the main looper. */
public final class LooperWait {
    private LooperWait() {
    }

    /** Runs the main looper until the condition holds; fails after 30 s (a loaded machine is slow). */
    public static void waitFor(BooleanSupplier condition) {
        // The sandbox's clock stands still while the main looper is paused: count the real sleeps instead.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
