// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c.a;

/**
 * Soft button type.
 */
public enum q {
    SBT_BOTH, SBT_TEXT
}
