// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.rpc.enums.SpeechCapabilities;

/**
 * A text-to-speech chunk.
 */
public class TTSChunk {
    public String text;
    public SpeechCapabilities type;

    public void setText(String text) {
        this.text = text;
    }

    public void setType(SpeechCapabilities type) {
        this.type = type;
    }
}
