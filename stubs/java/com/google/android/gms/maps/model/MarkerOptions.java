// Stand-in for Google Play services Maps, written from this app's calls: no map tiles, the map keeps what was added.
package com.google.android.gms.maps.model;

/** Position and title go to the marker; the rest only shapes how a real map would draw it. */
public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
