// Stand-in for Google Play services (common), written from this app's calls.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
