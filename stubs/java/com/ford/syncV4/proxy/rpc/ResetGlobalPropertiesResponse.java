// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

/**
 * A response the app only logs.
 */
public class ResetGlobalPropertiesResponse {
}
