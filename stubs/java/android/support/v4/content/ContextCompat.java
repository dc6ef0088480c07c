// Stand-in for the Android support library's ContextCompat (support-v4), written from this app's calls.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Drawables, colours and permission states of a context, from the platform. */
public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
