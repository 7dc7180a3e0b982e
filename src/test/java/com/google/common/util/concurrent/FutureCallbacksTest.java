/*
 * Checks FutureCallbacks.addCallback with a direct executor, so callbacks run on the completing
 * thread and their effects are visible straight after set or cancel. Success values arrive once
 * completion happens, failures arrive as their original cause, cancellation arrives as a
 * CancellationException, and a null callback is refused.
 */
package com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

public class FutureCallbacksTest {

    /**
     * Successes are stored as "ok:" strings and failures as the Throwable itself, so list equality
     * checks the exact exception instance.
     */
    static final class Recorder implements FutureCallback<String> {
        final List<Object> events = new ArrayList<>();

        @Override
        public void onSuccess(String result) {
            events.add("ok:" + result);
        }

        @Override
        public void onFailure(Throwable t) {
            events.add(t);
        }
    }

    @Test
    public void successReachesCallbackOnlyOnceDone() {
        SettableFuture<String> future = SettableFuture.create();
        Recorder callback = new Recorder();
        FutureCallbacks.addCallback(future, callback, MoreExecutors.directExecutor());
        // Registering on a pending future calls nothing until the future completes.
        assertTrue(callback.events.isEmpty());

        future.set("done");

        assertEquals(List.of("ok:done"), callback.events);
    }

    @Test
    public void failuresReachCallbackUnwrapped() {
        IllegalStateException cause = new IllegalStateException("boom");
        Recorder failed = new Recorder();
        FutureCallbacks.addCallback(Futures.immediateFailedFuture(cause), failed, MoreExecutors.directExecutor());
        // a plain Future (no fast path) failing: the ExecutionException is unwrapped too
        Recorder plain = new Recorder();
        ListenableFuture<String> adapted = JdkFutureAdapters.listenInPoolThread(
                CompletableFuture.<String>failedFuture(cause), MoreExecutors.directExecutor());
        FutureCallbacks.addCallback(adapted, plain, MoreExecutors.directExecutor());
        Recorder cancelled = new Recorder();
        SettableFuture<String> toCancel = SettableFuture.create();
        FutureCallbacks.addCallback(toCancel, cancelled, MoreExecutors.directExecutor());
        toCancel.cancel(false);

        assertEquals(List.of(cause), failed.events);
        assertEquals(List.of(cause), plain.events);
        assertTrue(cancelled.events.get(0) instanceof CancellationException);
        // The NullPointerException comes even though toCancel is already done, so the null check
        // does not wait for completion.
        assertThrows(NullPointerException.class, () -> FutureCallbacks.addCallback(toCancel, null, MoreExecutors.directExecutor()));
    }
}
