// Stand-in for Google Play services (common), written from this app's calls.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A call's result, handed to the callback on the main looper. */
public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
