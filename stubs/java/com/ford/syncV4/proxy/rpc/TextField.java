// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

/**
 * A field of the head unit's display.
 */
public class TextField {
}
