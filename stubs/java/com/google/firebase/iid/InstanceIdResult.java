// Stand-in for Firebase Instance ID, written from this app's calls: the token is made on the device.
package com.google.firebase.iid;

/** An instance id result. */
public final class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
