// Stand-in for Google Play services (common), written from this app's calls.
package com.google.android.gms.common;

/** Why a client could not connect. */
public final class ConnectionResult {
    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
