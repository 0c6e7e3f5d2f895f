/*
 * Stand-in for Google Drive's Android API (a host we don't have here): a result that is already
 * known, delivered to its callback on the main looper.
 */
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/** A {@link PendingResult} whose result is known; the callback always runs on the main looper. */
final class ReadyResult<R extends Result> extends PendingResult<R> {
    private final R result;
    private boolean callbackSet;

    ReadyResult(R result) {
        this.result = result;
    }

    @Override
    public synchronized void setResultCallback(final ResultCallback<? super R> callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        if (callbackSet) {
            throw new IllegalStateException("Result callback already set");
        }
        callbackSet = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
