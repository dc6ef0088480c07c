// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.interfaces;

/**
 * The listener of a SyncProxyALM, which manages the app's registration itself.
 */
public interface IProxyListenerALM extends IProxyListenerBase {
}
