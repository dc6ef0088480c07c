// Stand-in for Google Play services Location (geofencing), written from this app's calls.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A transition read from an intent's extras "geofence_transition" (int) and "geofence_ids"
 * (String[] of request ids), as toIntent writes them.
 */
public final class GeofencingEvent {
    private final int transition;
    private final List<Geofence> triggering = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        transition = intent.getIntExtra("geofence_transition", -1);
        String[] ids = intent.getStringArrayExtra("geofence_ids");
        if (ids != null)
            for (String id : ids)
                triggering.add(new Geofence(id));
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }

    /** For tests: puts a transition of the fences with these request ids into intent. */
    public static Intent toIntent(Intent intent, int transition, String... requestIds) {
        return intent.putExtra("geofence_transition", transition).putExtra("geofence_ids", requestIds);
    }
}
