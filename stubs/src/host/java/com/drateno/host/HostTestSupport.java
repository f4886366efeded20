package com.drateno.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers for Robolectric tests that talk to the server stand-in: start it, and let the main
 * looper and the code's background threads run for a while. Extend it to get a fresh server log,
 * no pending failures and an empty UnityPlayer.sent before each test, or call the statics.
 */
public abstract class HostTestSupport {

    private static final long STEP_MS = 20;

    @Before
    public void hostSetUp() {
        startServer();
        ServerStub.reset();
        UnityPlayer.sent.clear();
    }

    /** Starts the server stand-in and the URL redirection (once per JVM); returns the port. */
    public static int startServer() {
        return ServerStub.start();
    }

    /** Runs the main looper and background threads for about this many seconds. */
    public static void waitFor(double seconds) {
        runUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return false;
            }
        }, seconds, null);
    }

    /**
     * Runs the main looper and background threads until the condition holds (checked on the main
     * thread) or about this many seconds passed; returns the condition's last value.
     */
    public static boolean runUntil(BooleanSupplier done, double seconds) {
        return runUntil(done, seconds, null);
    }

    /**
     * Steps of a short real sleep, so background threads (HTTP) work, then the same time on the
     * main looper's clock, so its posts and delays run.
     */
    static boolean runUntil(BooleanSupplier done, double seconds, Runnable eachStep) {
        long steps = Math.max(1, Math.round(seconds * 1000 / STEP_MS));
        shadowOf(Looper.getMainLooper()).idle();
        for (long k = 0; k < steps; k++) {
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (eachStep != null) {
                eachStep.run();
            }
        }
        return done.getAsBoolean();
    }
}
