// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d;

import com.ford.syncV4.d.c.a.l;
import com.ford.syncV4.d.c.a.x;
import com.ford.syncV4.d.c.ay;
import com.ford.syncV4.d.c.bi;
import com.ford.syncV4.d.c.bm;
import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.h.h;

import java.util.ArrayList;

/**
 * The proxy to the head unit. The stand-in talks to no head unit: it keeps each request it is sent
 * in requests, reports the connected flag and display capabilities a test sets, and does nothing
 * else. A test plays the head unit by calling the listener's callbacks itself.
 */
public class i {
    public final ArrayList<bm> requests = new ArrayList<>();
    public boolean connected;
    public String displayLayout;
    private final ay display = new ay();

    public i(a_2 listener, String appName, Boolean isMediaApp, String appID, h transport) throws SyncException {
    }

    public i(a_2 listener, String appName, Boolean isMediaApp, l language, l displayLanguage, String appID,
             boolean callbackToUIThread, boolean preRegister) throws SyncException {
    }

    /**
     * A static switch of the library, called after a proxy is built; nothing to do here.
     */
    public static void f() {
    }

    public boolean c() {
        return connected;
    }

    public ay b() {
        return display;
    }

    /**
     * Dispose.
     */
    public void j() throws SyncException {
    }

    /**
     * Reset.
     */
    public void a() throws SyncException {
    }

    public void a(bm request) throws SyncException {
        requests.add(request);
    }

    /**
     * Show with two text lines, kept as a bi.
     */
    public void a(String mainText1, String mainText2, x alignment, Integer correlationID) throws SyncException {
        bi show = new bi();
        show.a(mainText1);
        show.b(mainText2);
        show.a(correlationID);
        requests.add(show);
    }

    /**
     * Sets the display layout, kept in displayLayout.
     */
    public void a(String layout, Integer correlationID) throws SyncException {
        displayLayout = layout;
    }
}
