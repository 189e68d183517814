package com.lornera.passengersystem;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Starts the platform server stand-in with fresh data and waits on replies that come back through the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void freshServer() {
        PlatformServer.start();
        PlatformServer.reset();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
