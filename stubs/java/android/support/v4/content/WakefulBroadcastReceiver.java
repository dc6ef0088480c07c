// Stand-in for the Android support library's WakefulBroadcastReceiver (support-v4), written from this app's calls.
package android.support.v4.content;

import android.content.BroadcastReceiver;

/** The receiver base that BootCompleteReceiver extends; a plain platform receiver. */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
}
