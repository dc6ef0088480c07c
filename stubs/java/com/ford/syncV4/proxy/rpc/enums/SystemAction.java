// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc.enums;

/**
 * System action of a soft button.
 */
public enum SystemAction {
    DEFAULT_ACTION
}
