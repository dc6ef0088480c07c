// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.exception;

/**
 * Cause of a SyncException.
 */
public enum SyncExceptionCause {
    SYNC_PROXY_CYCLED, BLUETOOTH_DISABLED
}
