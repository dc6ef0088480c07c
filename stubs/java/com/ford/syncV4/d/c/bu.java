// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import com.ford.syncV4.d.c.a.r;

/**
 * A text-to-speech chunk.
 */
public class bu {
    public String text;
    public r type;

    public void a(String text) {
        this.text = text;
    }

    public void a(r type) {
        this.type = type;
    }
}
