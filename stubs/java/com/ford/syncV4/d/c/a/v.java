// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c.a;

/**
 * System action of a soft button.
 */
public enum v {
    DEFAULT_ACTION
}
