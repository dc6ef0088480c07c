// Stand-in for the Android support library's ContextCompat under its shrunk name (support-v4), written from this app's calls.
package android.support.v4.a;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/** The shrunk names of ContextCompat. */
public class a_2 extends ContextCompat {
    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }

    /** getDrawable. */
    public static Drawable a(Context context, int id) {
        return getDrawable(context, id);
    }

    /** getColor. */
    public static int c(Context context, int id) {
        return getColor(context, id);
    }
}
