// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy;

/**
 * A response from the head unit to a request with the same correlation ID.
 */
public class RPCResponse {
    private final Integer correlationID;
    private final boolean success;

    public RPCResponse(Integer correlationID, boolean success) {
        this.correlationID = correlationID;
        this.success = success;
    }

    public Integer getCorrelationID() {
        return correlationID;
    }

    public boolean getSuccess() {
        return success;
    }
}
