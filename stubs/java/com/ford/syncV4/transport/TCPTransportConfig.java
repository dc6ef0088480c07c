// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.transport;

/**
 * TCP transport settings. The stand-in opens no connection.
 */
public class TCPTransportConfig {
    public TCPTransportConfig(int port, String ipAddress, boolean autoReconnect) {
    }
}
