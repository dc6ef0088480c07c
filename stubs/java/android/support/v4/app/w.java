// Stand-in for the Android support library's NotificationCompat under its shrunk name w (support-v4), written from this app's calls.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/** Builds platform notifications (NotificationCompat; NotificationCompat extends it). */
public class w {
    /** NotificationCompat.Builder: fills a platform Notification.Builder. */
    public static class c {
        private final Context context;
        private final Notification.Builder builder;
        private String channel;

        public c(Context context) {
            this.context = context;
            builder = new Notification.Builder(context);
        }

        /** setSmallIcon. */
        public c a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public c setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setLargeIcon. */
        public c a(Bitmap icon) {
            return setLargeIcon(icon);
        }

        /** setContentTitle. */
        public c a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText. */
        public c b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setTicker. */
        public c c(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** setOngoing. */
        public c a(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** setAutoCancel. */
        public c b(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent. */
        public c a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setDefaults (Notification.DEFAULT_*; -1 all). */
        public c b(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        /** setPriority. */
        public c c(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public c setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setChannelId. */
        public c a(String channelId) {
            channel = channelId;
            return this;
        }

        public c setStyle(b style) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
            return this;
        }

        /** setStyle. */
        public c a(b style) {
            return setStyle(style);
        }

        /**
         * build. From SDK 26 a notification needs a channel: one given is used as it is (the caller
         * makes it); without one, a default channel named after the app is made and used.
         */
        public Notification a() {
            if (Build.VERSION.SDK_INT >= 26) {
                if (channel == null) {
                    channel = "default";
                    context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channel,
                            context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder.setChannelId(channel);
            }
            return builder.build();
        }
    }

    /** NotificationCompat.BigTextStyle. */
    public static class b {
        private CharSequence text;

        /** bigText. */
        public b a(CharSequence text) {
            this.text = text;
            return this;
        }
    }
}
