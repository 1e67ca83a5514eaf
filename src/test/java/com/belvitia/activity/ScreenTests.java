package com.belvitia.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

/** What the screen tests share: waiting for answers and a fresh database per test. */
final class ScreenTests {

    private ScreenTests() {
    }

    /** Runs the main looper until done holds (answers and downloads come back through it). */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The value of a parameter of a query string. */
    static String param(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** Drops singletons that hold the previous test's application (and its database). */
    static void resetSingletons(Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
