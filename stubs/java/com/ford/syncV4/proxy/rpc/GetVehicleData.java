// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

/**
 * GetVehicleData: asks for the vehicle's data; the answer arrives as a GetVehicleDataResponse.
 */
public class GetVehicleData extends RPCRequest {
    public Boolean gps;
    /**
     * A second data flag; the app sends false.
     */
    public Boolean speed;

    public void setGps(Boolean gps) {
        this.gps = gps;
    }

    public void setSpeed(Boolean speed) {
        this.speed = speed;
    }
}
