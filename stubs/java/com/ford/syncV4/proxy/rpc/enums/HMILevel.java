// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc.enums;

/**
 * HMI level: how much of the head unit the app holds.
 */
public enum HMILevel {
    HMI_FULL, HMI_LIMITED, HMI_BACKGROUND, HMI_NONE
}
