// Stand-in for the Android support library's ActivityCompat under its shrunk name a (support-v4), written from this app's calls.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.a.a_2;

/** The shrunk names of ActivityCompat; a(Context, String), the permission state, comes from a_2. */
public class a extends a_2 {
    /** shouldShowRequestPermissionRationale. */
    public static boolean a(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** requestPermissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
