/*
 * Receives Firebase Cloud Messaging events, turns data messages into status-bar notifications that
 * open the Login screen, and keeps the current FCM token in the SessionManager singleton. An
 * Activity calls registerFcmToken: it seeds the session with the token last saved in the private
 * "FCMToken" preferences, then asks Firebase for the current token. When that asynchronous task
 * succeeds, the token is written to both the session and preferences. onNewToken updates only the
 * session when Firebase rotates the token. onMessageReceived reads the "body" entry of the data
 * payload and passes it to showNotification, which builds a plain notification on KitKat and older
 * and a channel-based, high-priority one on newer releases.
 */
package com.solranor.fsfbase.Firebase;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solranor.fsfbase.View.Login;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;
import com.solranor.fsffilhosemfilapet.R;

import java.util.Random;

public class FirebaseNotificationReceiver extends FirebaseMessagingService {
    @Override
    public void onNewToken(final String FCMToken) {
        super.onNewToken(FCMToken);
        Log.v(AppUtils.getLogTag(), "FCM Token = " + FCMToken);
        SessionManager.getInstance().setFcmToken(FCMToken);
    }

    /**
     * Messages without a data payload, or whose data has no "body" key, are only logged, so
     * notification-only payloads never reach showNotification through this method.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(AppUtils.getLogTag(), "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(AppUtils.getLogTag(), "Message data payload: " + remoteMessage.getData());
            Log.i(AppUtils.getLogTag(), "Chegou no Broadcast");
            String message = (String) remoteMessage.getData().get("body");

            if (message != null) {
                showNotification(message);
            }
        }
    }

    /**
     * Takes an Activity because both token helpers read that Activity's SharedPreferences.
     */
    public static void registerFcmToken(final Activity activity) {
        // getInstanceId() is asynchronous, so the listener runs later; if it fails, the session
        // keeps the token loaded from preferences at the end of this method.
        FirebaseInstanceId.getInstance().getInstanceId()
            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.w(AppUtils.getLogTag(), "getInstanceId failed", task.getException());
                        return;
                    }

                    // get new Instance ID token
                    String token = task.getResult().getToken();
                    SessionManager.getInstance().setFcmToken(token);
                    saveToken(activity, token);
                    // Log
                    Log.v(AppUtils.getLogTag(), "FCM Token = " + token);
                }
            });

        // Runs before the listener above, so the session gets the previously saved token at once;
        // this is "-13" when nothing has been saved yet, and it is overwritten once the Firebase
        // task succeeds.
        SessionManager.getInstance().setFcmToken(loadToken(activity));
    }

    private void showNotification(String message) {

        Log.v(AppUtils.getLogTag(),"Entrou Background Notification 1.5");
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK makes a tap open Login as the only
        // activity of a fresh task, discarding any screens already open.
        Intent intent = new Intent(this, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // PendingIntent matching compares the action, so a timestamp action gives each
        // notification its own PendingIntent instead of letting FLAG_UPDATE_CURRENT rewrite the
        // one an earlier notification holds under request code 1.
        intent.setAction(Long.toString(System.currentTimeMillis())); // making sure a new Intent is used

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Random random = new Random();
        // IDs fall in 1..200000, so two notifications replace each other only when the random draw
        // repeats.
        int randomNumber = random.nextInt(200000) + 1;
        // Build Notification with Notification Manager
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            // Channels do not exist on API 19 and below, so the "FSF" channel id given to this
            // builder has no effect there.
            mNotificationManager.notify(randomNumber, new NotificationCompat.Builder(this,"FSF")
                    .setContentTitle(getString(R.string.app_name)) //set Message Title
                    .setContentText(message) //set Message Text
                    .setSmallIcon(R.drawable.icone) //set Notification Icon
                    .setAutoCancel(true) // set Notification Flag Type as AutoCancel
                    .setOngoing(false) // set Notification Flag Type as OnGoing
                    .setContentIntent(PendingIntent.getActivity(this, 1,intent, PendingIntent.FLAG_UPDATE_CURRENT))//Set Notification Intent
                    .build());
        } else {
            // Stays 0 on API 21 to 25, where it is never read; it is set and used only when a
            // channel is created on API 26 and later.
            int importance = 0;
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "my_channel_01");
            mBuilder.setSmallIcon(R.drawable.icone_notificacao);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icone));
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setContentText(message);
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            mBuilder.setOngoing(false);
            mBuilder.setAutoCancel(true);
            mBuilder.setSound(soundUri);
            mBuilder.setChannelId("my_channel_01");
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setContentIntent(PendingIntent.getActivity(this, 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT));

            // Channels are required from API 26; creating "my_channel_01" again on each
            // notification does not change the importance of a channel that already exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel= new NotificationChannel("my_channel_01","My New Channel", importance);
                mNotificationManager.createNotificationChannel(mChannel);
            }

            mNotificationManager.notify(randomNumber,mBuilder.build()); // random id so notifications don't replace each other

        }
    }

    /**
     * commit() writes synchronously, so the token is on disk when this returns; its boolean result
     * is not checked.
     */
    private static void saveToken(Activity activity, String value) {
        SharedPreferences sp = activity.getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("token", value);
        editor.commit();
    }

    private static String loadToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences("FCMToken", Context.MODE_PRIVATE);
        // Returns the string "-13" when no token has been saved yet, and callers receive it like
        // any other token string.
        String token = sp.getString("token", "-13");
        return token;
    }
}
