// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

import java.util.Vector;

/**
 * Alert: a popup of two lines, spoken chunks and a tone, shown for a duration in ms.
 */
public class Alert extends RPCRequest {
    public Vector<TTSChunk> ttsChunks;
    public String alertText1;
    public String alertText2;
    public Boolean playTone;
    public Integer duration;

    public void setTtsChunks(Vector<TTSChunk> ttsChunks) {
        this.ttsChunks = ttsChunks;
    }

    public void setAlertText1(String alertText1) {
        this.alertText1 = alertText1;
    }

    public void setAlertText2(String alertText2) {
        this.alertText2 = alertText2;
    }

    public void setPlayTone(Boolean playTone) {
        this.playTone = playTone;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
