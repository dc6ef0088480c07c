// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.exception;

/**
 * Thrown by the proxy.
 */
public class SyncException extends Exception {
    private final a cause;

    public SyncException(String message, a cause) {
        super(message);
        this.cause = cause;
    }

    public a a() {
        return cause;
    }
}
