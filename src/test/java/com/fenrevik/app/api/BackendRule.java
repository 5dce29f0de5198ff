package com.fenrevik.app.api;

import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Starts the backend replacement for a test and points the app's backend setting at it. */
public class BackendRule extends ExternalResource {

    public Backend backend;

    @Override
    protected void before() {
        backend = Backend.start();
        System.setProperty("backend.url", backend.url());
    }

    @Override
    protected void after() {
        // The test's tasks get their answers before the backend goes, so none reports a failure into the next test.
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final long end = System.currentTimeMillis() + 5_000;
        while (tasks.getActiveCount() > 0 && System.currentTimeMillis() < end) Thread.yield();
        System.clearProperty("backend.url");
        backend.stop();
    }

    /** Starts a task that reports to the given callback, and idles the main looper until it has. */
    public static <T> T await(Consumer<Consumer<T>> start) {
        final AtomicBoolean done = new AtomicBoolean();
        final AtomicReference<T> value = new AtomicReference<>();
        start.accept(v -> {
            value.set(v);
            done.set(true);
        });
        final long end = System.currentTimeMillis() + 10_000;
        while (!done.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("the task reported back", done.get());
        return value.get();
    }
}
