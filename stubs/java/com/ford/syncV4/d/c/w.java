// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * Answer to a GetVehicleData: the GPS data, when there are any.
 */
public class w extends br {
    private final String info;
    private final s gps;

    public w(Integer correlationID, boolean success, String info, s gps) {
        super(correlationID, success);
        this.info = info;
        this.gps = gps;
    }

    public String f() {
        return info;
    }

    public s i() {
        return gps;
    }
}
