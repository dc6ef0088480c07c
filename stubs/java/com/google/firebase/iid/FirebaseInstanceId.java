// Stand-in for Firebase Instance ID, written from this app's calls: the token is made on the device.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/** One instance per process, with the last token the messaging service took. */
public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    /** The instance. */
    public static synchronized FirebaseInstanceId a() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /** Takes a new token (FirebaseMessagingService.b). */
    public void take(String token) {
        this.token = token;
    }

    /** The instance id with its token. */
    public Task<a_2> c() {
        return new Task<>(new a_2(token), null);
    }
}
