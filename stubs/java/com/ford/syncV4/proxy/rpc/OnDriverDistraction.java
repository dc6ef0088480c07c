// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.DriverDistractionState;

/**
 * Driver distraction: whether the vehicle's state limits what the driver may do.
 */
public class OnDriverDistraction {
    private final DriverDistractionState state;

    public OnDriverDistraction(DriverDistractionState state) {
        this.state = state;
    }

    public DriverDistractionState getState() {
        return state;
    }
}
