// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.h;

/**
 * TCP transport settings. The stand-in opens no connection.
 */
public class h {
    public h(int port, String ipAddress, boolean autoReconnect) {
    }
}
