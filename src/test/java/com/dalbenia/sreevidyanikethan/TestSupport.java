package com.dalbenia.sreevidyanikethan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.SchoolServiceReplacement;

/** Shared by the tests: the service replacement on loopback, and waiting for the app's AsyncTasks. */
public final class TestSupport {
    private TestSupport() {
    }

    public static SchoolServiceReplacement startServer() {
        return SchoolServiceReplacement.start();
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks work on real threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
