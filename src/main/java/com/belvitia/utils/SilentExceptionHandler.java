/*
 * Uncaught-exception handler that discards every throwable without any logging or rethrow.
 */
package com.belvitia.utils;

final class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // ignored
    }
}
