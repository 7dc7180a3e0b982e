package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

public final class FutureCallbacks extends GwtFuturesCatchingSpecialization {

    private static final class CallbackListener<V> implements Runnable {
        final Future<V> future;
        final FutureCallback<? super V> callback;

        CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            V value;
            // Futures that expose their failure directly are checked first
            if (future instanceof InternalFutureFailureAccess) {
                Throwable t = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) future);
                if (t != null) {
                    callback.onFailure(t);
                    return;
                }
            }
            // An ExecutionException is unwrapped so the callback receives the future's own failure
            // rather than the wrapper.
            try {
                value = getDone(future);
            } catch (ExecutionException e) {
                callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(callback).toString();
        }
    }
    /**
     * Registers the callback to run on requestExecutor once the future completes; the callback is
     * checked before any listener is attached.
     */
    public static <V> void addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor requestExecutor) {
        Preconditions.checkNotNull(callback);
        Runnable callbackRunnable = new CallbackListener<V>(future, callback);
        future.addListener(callbackRunnable, requestExecutor);
    }
    /**
     * Listeners run only after completion, so this get never waits; calling it on an unfinished
     * future fails the done check.
     */
    public static <V> V getDone(Future<V> future) throws ExecutionException {
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }
}
