/*
 * Re-registers the app's geofences when this broadcast arrives, by building a GeofenceManager from
 * the received context and starting geofencing; the receiver holds no state of its own.
 */
package com.solranor.fsfbase.geofence;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.solranor.fsfbase.util.AppUtils;

public class BootCompleteReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(AppUtils.getTag(), "BootCompleteReceiver - Registering GeoFence");
        new GeofenceManager(context).startGeofencing();
    }
}
