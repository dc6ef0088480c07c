// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * Answer to a PutFile.
 */
public class aw extends br {
    public aw(Integer correlationID, boolean success) {
        super(correlationID, success);
    }
}
