// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy;

/**
 * A request the app sends through the proxy; each one carries a correlation ID.
 */
public class RPCRequest {
    public Integer correlationID;

    public void setCorrelationID(Integer correlationID) {
        this.correlationID = correlationID;
    }
}
