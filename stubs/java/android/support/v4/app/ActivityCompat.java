// Stand-in for the Android support library's ActivityCompat (support-v4), written from this app's calls.
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

/** Runtime permission requests of an activity, on the platform's. */
public class ActivityCompat extends ContextCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /** The result comes to the activity's onRequestPermissionsResult. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
