// Stand-in for Google Play services Maps, written from this app's calls: no map tiles, the map keeps what was added.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move; zoom is NaN when the move keeps the zoom. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
