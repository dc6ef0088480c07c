// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * Driver distraction: whether the vehicle's state limits what the driver may do.
 */
public class ag {
    private final com.ford.syncV4.d.c.a.e state;

    public ag(com.ford.syncV4.d.c.a.e state) {
        this.state = state;
    }

    public com.ford.syncV4.d.c.a.e c() {
        return state;
    }
}
