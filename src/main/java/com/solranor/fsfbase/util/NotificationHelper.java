/*
 * Posts a notification that reopens the Login screen with the notification type passed along,
 * optionally playing one of three packaged sounds chosen by a code.
 */
package com.solranor.fsfbase.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.solranor.fsfbase.View.Login;
import com.solranor.fsffilhosemfilapet.R;

import java.util.Random;

public class NotificationHelper {

    private final Context context;

    public NotificationHelper(final Context context) {
        this.context = context;
    }

    public void showNotification(int id, String title, String msg, int som, int type) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Random random = new Random();
        random.nextInt(200000);

        Intent intent = new Intent(context, Login.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Login receives the type under the extra tpNotificacao.
        intent.putExtra("tpNotificacao", type);
        // A unique action makes each Intent differ under Intent.filterEquals, so request code 0
        // with FLAG_UPDATE_CURRENT yields a new PendingIntent instead of overwriting the extras of
        // an earlier one.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The defaults add only vibration; any sound comes from the som branch below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icone_notificacao)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icone))
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg));

        Notification notification = builder.build();

        // som 1, 2 or 3 picks a raw resource by its numeric id; any other value leaves the
        // notification without a sound.
        if (som == 1)
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131558403");
        else if (som == 2)
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131558402");
        else if (som == 3)
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131558401");

        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, notification);
    }

}
