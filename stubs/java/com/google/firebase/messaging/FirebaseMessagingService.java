// Stand-in for Firebase Cloud Messaging, written from this app's calls: no server; a test hands the service its messages and tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

/** A test calls onNewToken(token) and onMessageReceived(message) on a service it sets up. */
public class FirebaseMessagingService extends Service {
    /** A new token: the instance id hands it from now on. */
    public void onNewToken(String token) {
        FirebaseInstanceId.getInstance().take(token);
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
