/*
 * Runs the Robolectric main looper in steps until a condition holds, so tests can wait for work
 * that finishes in the background.
 */
package com.support;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, as Android would, until the condition holds (at most ten seconds). */
public final class Idle {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Each round moves the main looper's clock 50 ms and sleeps 20 ms of real time so other
        // threads can progress; 200 rounds give the ten seconds of looper time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a result that arrives in the last
        // round still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }
}
