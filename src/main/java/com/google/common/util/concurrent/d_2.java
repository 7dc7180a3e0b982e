package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

public final class d_2 extends e_2 {

    private static final class a_2<V> implements Runnable {
        final Future<V> n;
        final FutureCallback<? super V> o;

        a_2(Future<V> future, FutureCallback<? super V> callback) {
            this.n = future;
            this.o = callback;
        }

        @Override
        public void run() {
            V value;
            // Futures that expose their failure directly are checked first
            Future<V> future = this.n;
            if (future instanceof InternalFutureFailureAccess) {
                Throwable t = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future);
                if (t != null) {
                    o.onFailure(t);
                    return;
                }
            }
            // An ExecutionException is unwrapped so the callback receives the future's own failure
            // rather than the wrapper.
            try {
                value = d_2.b(future);
            } catch (ExecutionException e) {
                o.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                o.onFailure(e);
                return;
            }
            o.onSuccess(value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(o).toString();
        }
    }
    /**
     * Registers the callback to run on requestExecutor once the future completes; the callback is
     * checked before any listener is attached.
     */
    public static <V> void a(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor requestExecutor) {
        Preconditions.checkNotNull(callback);
        Runnable callbackRunnable = new a_2<V>(future, callback);
        future.addListener(callbackRunnable, requestExecutor);
    }
    /**
     * Listeners run only after completion, so this get never waits; calling it on an unfinished
     * future fails the done check.
     */
    public static <V> V b(Future<V> future) throws ExecutionException {
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }
}
