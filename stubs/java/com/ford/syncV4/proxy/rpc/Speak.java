// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

import java.util.Vector;

/**
 * Speak: the head unit says the chunks.
 */
public class Speak extends RPCRequest {
    public Vector<TTSChunk> ttsChunks;

    public void setTtsChunks(Vector<TTSChunk> ttsChunks) {
        this.ttsChunks = ttsChunks;
    }
}
