// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c.a;

/**
 * Speech capabilities of a text-to-speech chunk.
 */
public enum r {
    TEXT
}
