// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc.enums;

/**
 * Interaction mode: how a choice may be made.
 */
public enum InteractionMode {
    MANUAL_ONLY, BOTH
}
