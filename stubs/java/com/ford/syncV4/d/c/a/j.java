// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c.a;

/**
 * Interaction mode: how a choice may be made.
 */
public enum j {
    MANUAL_ONLY, BOTH
}
