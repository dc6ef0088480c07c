// Stand-in for Firebase Instance ID, written from this app's calls: the token is made on the device.
package com.google.firebase.iid;

/** An instance id result. */
public final class a_2 {
    private final String token;

    a_2(String token) {
        this.token = token;
    }

    /** The token. */
    public String a() {
        return token;
    }
}
