package com.solranor.fsfbase.beans.SchoolBus;

/**
 * The updateLocation message of the socket: where the bus of a travel is.
 */
public class SocketUpdateBeans {
    private int travelID;
    private double latitude;
    private double longitude;

    public int getTravelID() {
        return travelID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
