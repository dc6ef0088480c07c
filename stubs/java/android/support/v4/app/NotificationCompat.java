// Stand-in for the Android support library's NotificationCompat (support-v4), written from this app's calls.
package android.support.v4.app;

import android.content.Context;

/** The real name of w; its Builder takes the channel, and NotificationCompat.b is w.b. */
public class NotificationCompat extends w {
    public static class Builder extends w.c {
        public Builder(Context context, String channelId) {
            super(context);
            a(channelId);
        }
    }
}
