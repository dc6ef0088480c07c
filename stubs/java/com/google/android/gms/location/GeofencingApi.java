// Stand-in for Google Play services Location (geofencing), written from this app's calls.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the registered fences per PendingIntent; a fence replaces one of the same request id.
 * No location is watched: a test sends the transition itself (GeofencingEvent.toIntent).
 */
public final class GeofencingApi {
    private final Map<PendingIntent, Map<String, Geofence>> fences = new LinkedHashMap<>();

    GeofencingApi() {
    }

    public synchronized PendingResult<Status> addGeofences(GoogleApiClient client, List<Geofence> geofences, PendingIntent pendingIntent) {
        Map<String, Geofence> kept = fences.computeIfAbsent(pendingIntent, k -> new LinkedHashMap<>());
        for (Geofence g : geofences)
            kept.put(g.getRequestId(), g);
        return new PendingResult<>(new Status("SUCCESS"));
    }

    public synchronized PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        fences.remove(pendingIntent);
        return new PendingResult<>(new Status("SUCCESS"));
    }

    /** For tests: every fence now registered. */
    public synchronized List<Geofence> getGeofences() {
        List<Geofence> all = new ArrayList<>();
        for (Map<String, Geofence> kept : fences.values())
            all.addAll(kept.values());
        return all;
    }
}
