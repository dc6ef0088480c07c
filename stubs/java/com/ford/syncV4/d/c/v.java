// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * GetVehicleData: asks for the vehicle's data; the answer arrives as a w.
 */
public class v extends bm {
    public Boolean gps;
    /**
     * A second data flag; the app sends false.
     */
    public Boolean other;

    public void a(Boolean gps) {
        this.gps = gps;
    }

    public void b(Boolean other) {
        this.other = other;
    }
}
