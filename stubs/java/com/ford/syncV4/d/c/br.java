// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * A response from the head unit to a request with the same correlation ID.
 */
public class br {
    private final Integer correlationID;
    private final boolean success;

    public br(Integer correlationID, boolean success) {
        this.correlationID = correlationID;
        this.success = success;
    }

    public Integer c() {
        return correlationID;
    }

    public boolean d() {
        return success;
    }
}
