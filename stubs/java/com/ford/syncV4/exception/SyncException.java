// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.exception;

/**
 * Thrown by the proxy.
 */
public class SyncException extends Exception {
    private final SyncExceptionCause cause;

    public SyncException(String message, SyncExceptionCause cause) {
        super(message);
        this.cause = cause;
    }

    public SyncExceptionCause getSyncExceptionCause() {
        return cause;
    }
}
