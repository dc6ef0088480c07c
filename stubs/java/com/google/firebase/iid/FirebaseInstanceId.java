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

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null)
            instance = new FirebaseInstanceId();
        return instance;
    }

    /** Takes a new token (FirebaseMessagingService.onNewToken). */
    public void take(String token) {
        this.token = token;
    }

    /** The instance id with its token. */
    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult(token), null);
    }
}
