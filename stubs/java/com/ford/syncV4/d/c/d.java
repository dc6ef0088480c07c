// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * Alert: a popup of two lines, spoken chunks and a tone, shown for a duration in ms.
 */
public class d extends bm {
    public Vector<bu> ttsChunks;
    public String text1;
    public String text2;
    public Boolean playTone;
    public Integer duration;

    public void a(Vector<bu> ttsChunks) {
        this.ttsChunks = ttsChunks;
    }

    public void a(String text1) {
        this.text1 = text1;
    }

    public void b(String text2) {
        this.text2 = text2;
    }

    public void a(Boolean playTone) {
        this.playTone = playTone;
    }

    public void b(Integer duration) {
        this.duration = duration;
    }
}
