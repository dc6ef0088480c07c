// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;
import com.ford.syncV4.proxy.rpc.enums.InteractionMode;

import java.util.Vector;

/**
 * PerformInteraction: offers the choice sets; the answer arrives as a PerformInteractionResponse.
 */
public class PerformInteraction extends RPCRequest {
    public Vector<TTSChunk> initialPrompt;
    public Vector<TTSChunk> helpPrompt;
    public String initialText;
    public Vector<Integer> interactionChoiceSetIDList;
    public InteractionMode interactionMode;
    public Integer timeout;

    public void setInitialPrompt(Vector<TTSChunk> initialPrompt) {
        this.initialPrompt = initialPrompt;
    }

    public void setHelpPrompt(Vector<TTSChunk> helpPrompt) {
        this.helpPrompt = helpPrompt;
    }

    public void setInitialText(String initialText) {
        this.initialText = initialText;
    }

    public void setInteractionChoiceSetIDList(Vector<Integer> interactionChoiceSetIDList) {
        this.interactionChoiceSetIDList = interactionChoiceSetIDList;
    }

    public void setInteractionMode(InteractionMode interactionMode) {
        this.interactionMode = interactionMode;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}
