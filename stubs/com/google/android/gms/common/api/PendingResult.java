/*
 * Stand-in for Google Play services' client API (the Play services app is a host we don't have
 * here): the answer to a call, handed to a callback later.
 */
package com.google.android.gms.common.api;

/**
 * The result of a call that is delivered later. Implementations deliver it on the main looper,
 * whatever thread the callback was set from.
 */
public abstract class PendingResult<R extends Result> {

    /** Sets the one callback that receives the result on the main looper. */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
