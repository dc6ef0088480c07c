/*
 * Handles a geofence transition from Location Services. It matches the first triggering fence
 * against the zones GeofenceManager loads. On entry it stores that zone in the "GeofencePrefs"
 * preferences. Inside a call window it then sends a notification and an analytics event for the
 * fence kind, and asks GeofenceManager to call students for a close fence. Either way it leaves an
 * alarm for StartAppAfterFarFence: a short recheck inside the window, or the next call time
 * outside it. On exit it resets the stored last-call values, other transitions do nothing, and any
 * exception is caught and logged.
 */
package com.solranor.fsfbase.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.solranor.fsfbase.TrackerManager;
import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.NotificationHelper;
import com.solranor.fsffilhosemfilapet.R;

import java.util.Date;
import java.util.List;

/**
 * Receives geofence transitions, notifies the user when entering a fence
 * and calls the scheduled students when the close fence is entered.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Receives incoming intents.
     *
     * @param context The app context.
     * @param intent  the geofencing event sent by Location Services.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        // Declared outside the try so the catch block can log through it. It is still null if
        // reading the event or loading zones fails first, and in that case the failure goes only
        // to logcat.
        GeofenceManager geoManager = null;
        try {
            GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
            // The transition code is reduced to "ENTER", "EXIT" or "UNKNOWN"; only the first two
            // are handled below.
            String geofenceTransitionDetails = getGeofenceTransitionDetails(
                    geofencingEvent.getGeofenceTransition());

            SharedPreferences prefs = context.getSharedPreferences("GeofencePrefs", Context.MODE_PRIVATE);
            String geoFenceLastCall = "";
            // These defaults match the values the EXIT branch writes back, so a reset state and a
            // never-written state read the same.
            int geoFenceLastCallType = 99;
            final List<GeofenceZone> zones = GeofenceManager.loadZones(context);

            //Pega geofence da referencia
            GeofenceZone geoAtual = null;
            // Only the first triggering geofence is matched, by request id (fence id followed by
            // CLOSE or FAR). An empty trigger list throws here and ends in the catch. No match
            // leaves geoAtual null, which skips the notification, storage and student-call steps
            // below.
            for (GeofenceZone fenceZone : zones) {
                if (fenceZone.getRequestId().equals(
                        geofencingEvent.getTriggeringGeofences().get(0).getRequestId())) {
                    geoAtual = fenceZone;
                    break;
                }
            }

            geoManager = new GeofenceManager(context);

            if (geofenceTransitionDetails.equals("ENTER")) {
                // TrackerManager is initialised here, before any getInstance() call; every tracker
                // send in this method sits inside this ENTER branch.
                TrackerManager.init(context);
                // The previous last-call values are read only for logging; nothing below branches
                // on them.
                geoFenceLastCall = prefs.getString("GeoFenceLastCall", "");
                geoFenceLastCallType = prefs.getInt("GeoFenceLastCallType", 99);
                geoManager.logMessage("[ENTER - GEOFENCE] LastCall [" + geoFenceLastCall + "] Type [" + geoFenceLastCallType + "]");
                // The ternary wraps the whole id-and-type text, so an unmatched fence logs just
                // "Atual [null]".
                geoManager.logMessage("[ENTER - GEOFENCE] Atual [" + (geoAtual == null ? null : geoAtual.getRequestId() + "] Type [" + geoAtual.getType()) + "]");
                Log.v(AppUtils.getTag(), "[ENTER - GEOFENCE] LastCall [" + geoFenceLastCall + "] Type [" + geoFenceLastCallType + "]");
                Log.v(AppUtils.getTag(), "[ENTER - GEOFENCE] Atual [" + (geoAtual == null ? null : geoAtual.getRequestId() + "] Type [" + geoAtual.getType()) + "]");

                // Records the entered zone as the last call. commit() writes synchronously, so the
                // value is stored before notifications or calls start.
                if (geoAtual != null) {
                    SharedPreferences.Editor e = prefs.edit();
                    e.putString("GeoFenceLastCall", geoAtual.getRequestId());
                    e.putInt("GeoFenceLastCallType", geoAtual.getType());
                    e.commit();
                }

                //Esta no horario de funcionamento?
                if (geoManager.hasZoneInCallWindow(context)) {
                    // Notifications and the close-fence analytics event need a matched zone,
                    // notifications turned on, a stale geofence time and a weekday. Failing any of
                    // these skips only this block, not the student call further down.
                    if (geoAtual != null && geoManager.isNotificationEnabled()
                            && geoManager.isGeofenceStale()
                            && !geoManager.isWeekend()) {

                        // Type 0 is a CLOSE fence. Here it only records an analytics event; the
                        // actual student call comes after this block.
                        if (geoAtual.getType() == 0) {
                            geoManager.logMessage("Entrou na cerca CLOSE");
                            Log.v(AppUtils.getTag(), "Entrou na cerca CLOSE");

                            TrackerManager.getInstance()
                                    .getTracker(TrackerManager.Target.APP)
                                    .send(new HitBuilders.EventBuilder()
                                            .setCategory("GeoFence")
                                            .setAction("Enter Closer Fence")
                                            .setLabel(prefs.getString("idUsuarioLogado", "-1"))
                                            .build());

                        } else {
                            geoManager.logMessage("Entrou na cerca FAR");
                            Log.v(AppUtils.getTag(), "Entrou na cerca FAR");

                            // The argument is the zone's comma-separated unit list, for example
                            // "7,3". An empty result means nothing is scheduled for those units.
                            String sched = geoManager.getScheduledStudents(geoAtual.getUnitIds());
                            //Sem agendamentos - Envia Notificacao
                            if (sched.equals("")) {
                                geoManager.logMessage("Sem agendamentos - Envia Notificacao");
                                Log.v(AppUtils.getTag(), "Sem agendamentos - Envia Notificacao");

                                // Only this no-schedule FAR path records the geofence time; the
                                // scheduled-students path below leaves it unchanged.
                                geoManager.saveGeofenceTime(false);
                                NotificationHelper notificationHelper = new NotificationHelper(context);
                                // The zone code is the first argument; for example, fence 7 FAR
                                // gives 71. The fourth argument is 1 on this path and 0 on the
                                // scheduled path.
                                notificationHelper.showNotification(geoAtual.getCode(),
                                        context.getResources().getString(R.string.app_name),
                                        context.getResources().getString(R.string.notification_without_schedule),
                                        1, 0);

                                TrackerManager.getInstance()
                                        .getTracker(TrackerManager.Target.APP)
                                        .send(new HitBuilders.EventBuilder()
                                                .setCategory("GeoFence")
                                                .setAction("Enter Far Fence - Sem Agendamento")
                                                .setLabel(prefs.getString("idUsuarioLogado", "-1"))
                                                .build());

                            } else {
                                geoManager.logMessage("Agendamento encontrado - Envia Notificacao");
                                Log.v(AppUtils.getTag(), "Agendamento encontrado - Envia Notificacao");

                                NotificationHelper notificationHelper = new NotificationHelper(context);
                                notificationHelper.showNotification(geoAtual.getCode(),
                                        context.getResources().getString(R.string.app_name),
                                        context.getResources().getString(R.string.notification_with_schedule), 0, 0);

                                TrackerManager.getInstance()
                                        .getTracker(TrackerManager.Target.APP)
                                        .send(new HitBuilders.EventBuilder()
                                                .setCategory("GeoFence")
                                                .setAction("Enter Far Fence - Com Agendamento")
                                                .setLabel(prefs.getString("idUsuarioLogado", "-1") + "|" + sched)
                                                .build());
                            }
                        }
                    }

                    Log.v(AppUtils.getTag(), "TypeAsInt " + (geoAtual == null ? null : geoAtual.getType()));
                    geoManager.logMessage("TypeAsInt " + (geoAtual == null ? null : geoAtual.getType()));
                    // This runs for every matched CLOSE fence entered during the call window,
                    // whatever the notification checks above decided. Students are therefore
                    // called even with notifications off, on a weekend, or when the geofence time
                    // is not stale.
                    if (geoAtual != null && geoAtual.getType() == 0) {
                        geoManager.logMessage("Cerca close - Chamar alunos agendados");
                        Log.v(AppUtils.getTag(), "Cerca close - Chamar alunos agendados");

                        geoManager.callStudents(geoAtual.getUnitIds());
                        // The time is saved after the call, so it reflects this close-fence entry.
                        geoManager.saveGeofenceTime(false);
                    }

                    // Arms the recheck alarm 210 seconds ahead so StartAppAfterFarFence keeps
                    // testing the close fences by location. This also happens when no zone
                    // matched.
                    StartAppAfterFarFence.scheduleNextCheck(context);
                } else {
                    // Outside the call window nothing is called or notified; the entry is only
                    // tracked and an alarm is set for later.
                    TrackerManager.getInstance()
                            .getTracker(TrackerManager.Target.APP)
                            .send(new HitBuilders.EventBuilder()
                                    .setCategory("GeoFence")
                                    .setAction("Fora do intervalo de chamado")
                                    .setLabel(prefs.getString("idUsuarioLogado", "-1"))
                                    .build());

                    //Fora do horario de chamado
                    Log.v(AppUtils.getTag(), "Is out of schedule");
                    geoManager.logMessage("Is out of schedule");

                    // This check only adds a log line; the alarm below is set whether or not
                    // students are scheduled.
                    if (!geoManager.hasScheduledStudents()) {
                        Log.v(AppUtils.getTag(), " No student scheduled");
                        geoManager.logMessage("No student scheduled ");
                    }

                    Log.v(AppUtils.getTag(), "Setting Alarm to open App when it waiting area time");
                    geoManager.logMessage("Setting Alarm to open App when it waiting area time");
                    Date nextOpenHours = geoManager.getNextCallTime();
                    // Uses the same PendingIntent as scheduleNextCheck, so this replaces any
                    // pending recheck alarm with one at the next call time.
                    StartAppAfterFarFence.scheduleAlarm(context, nextOpenHours);
                }

            } else if (geofenceTransitionDetails.equals("EXIT")) {
                geoManager.logMessage("[EXIT - GEOFENCE] CLEAN EVERTHING");
                Log.v(AppUtils.getTag(), "[EXIT - GEOFENCE] CLEAN EVERTHING");
                // Writes the same "" and 99 values used as read defaults, so the next ENTER logs
                // no previous call.
                SharedPreferences.Editor e = prefs.edit();
                e.putString("GeoFenceLastCall", "");
                e.putInt("GeoFenceLastCallType", 99);
                e.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.v(AppUtils.getTag(), "onReceive Exception = " + e.toString());
            // geoManager is null when the failure happened before it was built, and then only
            // logcat gets the message.
            if (geoManager != null) {
                geoManager.logMessage("onReceive Exception = " + e.toString());
            }
        }
    }

    /**
     * Gets transition details and returns them as a string.
     *
     * @param geofenceTransition The ID of the geofence transition.
     * @return The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(
            int geofenceTransition) {

        String geofenceTransitionString;

        // Any other transition code, including dwell, maps to "UNKNOWN" and is ignored by
        // onReceive.
        switch (geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                geofenceTransitionString = "ENTER";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                geofenceTransitionString = "EXIT";
                break;
            default:
                geofenceTransitionString = "UNKNOWN";
        }

        return geofenceTransitionString;
    }
}
