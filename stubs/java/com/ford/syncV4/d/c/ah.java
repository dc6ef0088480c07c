// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import com.ford.syncV4.d.c.a.g;

/**
 * HMI status: the app's level on the head unit, its audio state and the system context.
 */
public class ah {
    private final g level;
    private final com.ford.syncV4.d.c.a.a audio;
    private final com.ford.syncV4.d.c.a.w context;

    public ah(g level, com.ford.syncV4.d.c.a.a audio, com.ford.syncV4.d.c.a.w context) {
        this.level = level;
        this.audio = audio;
        this.context = context;
    }

    public g c() {
        return level;
    }

    public com.ford.syncV4.d.c.a.a d() {
        return audio;
    }

    public com.ford.syncV4.d.c.a.w e() {
        return context;
    }
}
