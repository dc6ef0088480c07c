// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCResponse;

/**
 * Answer to a PutFile.
 */
public class PutFileResponse extends RPCResponse {
    public PutFileResponse(Integer correlationID, boolean success) {
        super(correlationID, success);
    }
}
