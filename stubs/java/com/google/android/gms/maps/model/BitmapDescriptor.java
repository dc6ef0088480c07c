// Stand-in for Google Play services Maps, written from this app's calls: no map tiles, the map keeps what was added.
package com.google.android.gms.maps.model;

/** A marker icon; the plain map draws none. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
