// Stand-in for Google Play services Maps, written from this app's calls: no map tiles, the map keeps what was added.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
