// Stand-in for the Android support library's NotificationCompat (support-v4), written from this app's calls.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/** Builds platform notifications. */
public class NotificationCompat {
    public static final int DEFAULT_ALL = Notification.DEFAULT_ALL;
    public static final int DEFAULT_VIBRATE = Notification.DEFAULT_VIBRATE;
    public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

    /** Fills a platform Notification.Builder. */
    public static class Builder {
        private final Context context;
        private final Notification.Builder builder;
        private String channel;

        public Builder(Context context) {
            this.context = context;
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            this(context);
            setChannelId(channelId);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setTicker(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Notification.DEFAULT_* flags; -1 all. */
        public Builder setDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setChannelId(String channelId) {
            channel = channelId;
            return this;
        }

        public Builder setStyle(BigTextStyle style) {
            builder.setStyle(new Notification.BigTextStyle().bigText(style.text));
            return this;
        }

        /**
         * From SDK 26 a notification needs a channel: one given is used as it is (the caller
         * makes it); without one, a default channel named after the app is made and used.
         */
        public Notification build() {
            if (Build.VERSION.SDK_INT >= 26) {
                if (channel == null) {
                    // Unlike the support library's build(), which passes a missing channel id on
                    // unchanged, this stub makes a channel with id default, named after the app,
                    // and uses it.
                    channel = "default";
                    context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(channel,
                            context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder.setChannelId(channel);
            }
            return builder.build();
        }
    }

    public static class BigTextStyle {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence text) {
            this.text = text;
            return this;
        }
    }
}
