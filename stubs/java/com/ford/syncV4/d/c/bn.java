// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * Speak: the head unit says the chunks.
 */
public class bn extends bm {
    public Vector<bu> ttsChunks;

    public void a(Vector<bu> ttsChunks) {
        this.ttsChunks = ttsChunks;
    }
}
