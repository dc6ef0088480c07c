// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

/**
 * The vehicle's GPS position.
 */
public class GPSData {
    private final double latitude;
    private final double longitude;

    public GPSData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLongitudeDegrees() {
        return longitude;
    }

    public double getLatitudeDegrees() {
        return latitude;
    }
}
