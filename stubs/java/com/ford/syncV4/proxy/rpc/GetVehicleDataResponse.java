// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCResponse;

/**
 * Answer to a GetVehicleData: the GPS data, when there are any.
 */
public class GetVehicleDataResponse extends RPCResponse {
    private final String info;
    private final GPSData gps;

    public GetVehicleDataResponse(Integer correlationID, boolean success, String info, GPSData gps) {
        super(correlationID, success);
        this.info = info;
        this.gps = gps;
    }

    public String getInfo() {
        return info;
    }

    public GPSData getGps() {
        return gps;
    }
}
