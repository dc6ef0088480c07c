// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

import java.util.Vector;

/**
 * CreateInteractionChoiceSet: a set of choices that a PerformInteraction names by its ID.
 */
public class CreateInteractionChoiceSet extends RPCRequest {
    public Integer interactionChoiceSetID;
    public Vector<Choice> choiceSet;

    public void setInteractionChoiceSetID(Integer interactionChoiceSetID) {
        this.interactionChoiceSetID = interactionChoiceSetID;
    }

    public void setChoiceSet(Vector<Choice> choiceSet) {
        this.choiceSet = choiceSet;
    }
}
