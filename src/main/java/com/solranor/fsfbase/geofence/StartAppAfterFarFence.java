/*
 * Alarm-driven fallback for the geofence receiver. Each alarm checks that students are scheduled
 * and that a zone is in its call window. It then reads a cached device location and calls the
 * students of every CLOSE zone whose circle contains it. While checks continue it re-arms itself
 * every 210 seconds; outside the window it waits until GeofenceManager's next call time; with no
 * students scheduled it sets no new alarm. Both static scheduling methods share one PendingIntent,
 * so only the latest alarm stays pending.
 */
package com.solranor.fsfbase.geofence;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.GeofenceChecker;
import com.solranor.fsfbase.util.SessionManager;

import java.util.Date;
import java.util.List;

public class StartAppAfterFarFence  extends BroadcastReceiver implements LocationListener {
    /**
     * Set by findLastLocation so that onLocationChanged can unregister this listener; it is null
     * until then.
     */
    private LocationManager locationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        TrackerManager.init(context);
        GeofenceManager geoManager = new GeofenceManager(context);

        try {
            Log.v(AppUtils.getTag(), "ALARM Start new request");
            geoManager.logMessage("ALARM Start new request");

            // With no scheduled students the chain of alarms ends here, because no new alarm is
            // set.
            if (!geoManager.hasScheduledStudents()) {
                Log.v(AppUtils.getTag(), " ALARM ignored with student not schedule");
                geoManager.logMessage("ALARM ignored with student not schedule ");
            } else {
                // Outside every call window the check is deferred to the next call time instead of
                // the 210-second recheck.
                if(!geoManager.hasZoneInCallWindow(context)){
                    scheduleAlarm(context, geoManager.getNextCallTime());
                    Log.v(AppUtils.getTag(), " ALARM ignored - is not inside of call hour");
                    geoManager.logMessage("ALARM ignored - is not inside of call hour ");
                }
                else{
                    Location lastLocation = findLastLocation(context);
                    // With no cached fix from any provider, or without fine-location permission,
                    // the check is retried in 210 seconds.
                    if(lastLocation == null){
                        Log.v(AppUtils.getTag(), "ALARM Location can not be found");
                        geoManager.logMessage("ALARM Location can not be found");
                        scheduleNextCheck(context);
                    }
                    else{
                        Log.v(AppUtils.getTag(), "ALARM Location = " + lastLocation.getLatitude() + " - " + lastLocation.getLongitude());
                        geoManager.logMessage("ALARM Location = " + lastLocation.getLatitude() + " - " + lastLocation.getLongitude());
                        GeofenceChecker geoChecker = new GeofenceChecker();

                        List<GeofenceZone> zones = GeofenceManager.loadZones(context);
                        for (GeofenceZone fenceZone : zones) {
                            // Only CLOSE zones (type 0) are tested. The radius is truncated to
                            // int, so 150.9 becomes 150.
                            if(fenceZone.getType() == 0){
                                boolean isInside = geoChecker.isInsideGeofence(lastLocation.getLatitude(), lastLocation.getLongitude(),
                                        fenceZone.getLocation().latitude, fenceZone.getLocation().longitude,
                                        (int) fenceZone.getRadius(), fenceZone.getKey(), geoManager);
                                if(isInside){
                                    geoManager.logMessage("ALARM - close Geofence - Call schedule students");
                                    Log.v(AppUtils.getTag(), "ALARM - close Geofence - Call schedule students");
                                    // Each CLOSE zone that contains the location calls its own
                                    // unit list, so overlapping zones each trigger a call.
                                    geoManager.callStudents(fenceZone.getUnitIds());
                                    geoManager.saveGeofenceTime(false);
                                }
                            }
                        }

                        // Re-armed after every completed location check, whether or not any zone
                        // matched.
                        scheduleNextCheck(context);

                    }
                }
            }

        } catch (Exception e) {
            // An exception skips the rescheduling above, so this call sets no new alarm.
            e.printStackTrace();
            Log.v(AppUtils.getTag(), "onReceive Exception = " + e.toString());
            geoManager.logMessage( "onReceive Exception = " + e.toString());
        }
    }

    public static void scheduleNextCheck(Context context) {
        // 210000 ms is 210 seconds, that is 3.5 minutes after the current time.
        scheduleAlarm(context, new Date(new Date().getTime() + 210000));
    }

    public static void scheduleAlarm(Context context, Date date) {
        Log.v(AppUtils.getTag(), "ALARM - New Date To Open Schedule = " + date.toString());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent startIntent = new Intent(context, StartAppAfterFarFence.class);
        // Request code 0 with the same component intent yields the same PendingIntent on each
        // call. FLAG_UPDATE_CURRENT reuses it, and setting an alarm with it replaces the earlier
        // one.
        PendingIntent pendingStartIntent = PendingIntent.getBroadcast(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP uses wall-clock time and wakes the device. set() is inexact on newer Android
        // versions, so delivery may be deferred.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingStartIntent);
    }


    /**
     * Tries cached fixes in order: network, then GPS, then passive. The first non-null fix wins;
     * no fresh fix is awaited.
     */
    private Location findLastLocation(Context context) {
        Location lastLocation = null;
        // flag for GPS status
        boolean isGPSEnabled;

        // flag for network status
        boolean isNetworkEnabled = false;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getting GPS status
        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Without fine-location permission it returns before reading any location, and
        // SessionManager is not updated.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
            return null;
        }

        if (isNetworkEnabled) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Fall back to the last known gps location
        if (lastLocation == null && isGPSEnabled) {
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        // Finally try the passive provider
        if (lastLocation == null) {
            // The passive provider is queried without checking whether it is enabled.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }

        // Stores the result even when it is null, replacing any earlier saved location.
        SessionManager.getInstance().setLastLocation(lastLocation);
        if(lastLocation != null) {

            // This direct call only runs removeUpdates, before the requests below are registered.
            onLocationChanged(lastLocation);

            // Updates are requested only when a cached fix exists; they do not change the value
            // returned here, and the first fix they bring ends them.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
            locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER, 20000, 0, this);
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 20000, 0, this);

            return  lastLocation;

        }

        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // removeUpdates drops every registration for this listener, so the first fix ends the
        // single request and both periodic requests.
        if (locationManager != null)
            locationManager.removeUpdates(this);
    }

    /**
     * Required by LocationListener; status, enable and disable events are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
