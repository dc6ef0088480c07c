// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c.a;

/**
 * System context.
 */
public enum w {
    SYSCTXT_MAIN, SYSCTXT_VRSESSION, SYSCTXT_MENU
}
