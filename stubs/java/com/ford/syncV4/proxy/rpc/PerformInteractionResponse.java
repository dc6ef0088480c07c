// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCResponse;

/**
 * Answer to a PerformInteraction: the chosen choice's ID when it succeeded.
 */
public class PerformInteractionResponse extends RPCResponse {
    private final Integer choiceID;

    public PerformInteractionResponse(Integer correlationID, boolean success, Integer choiceID) {
        super(correlationID, success);
        this.choiceID = choiceID;
    }

    public Integer getChoiceID() {
        return choiceID;
    }
}
