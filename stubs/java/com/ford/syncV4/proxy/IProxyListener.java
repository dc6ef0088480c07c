// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy;

import com.ford.syncV4.proxy.interfaces.IProxyListenerBase;
import com.ford.syncV4.proxy.rpc.OnAppInterfaceUnregistered;
import com.ford.syncV4.proxy.rpc.RegisterAppInterfaceResponse;
import com.ford.syncV4.proxy.rpc.UnregisterAppInterfaceResponse;

/**
 * The listener the proxy hands the head unit's responses and notifications to, with the callbacks
 * of the app's registration.
 */
public interface IProxyListener extends IProxyListenerBase {
    void onProxyOpened();

    void onRegisterAppInterfaceResponse(RegisterAppInterfaceResponse response);

    void onOnAppInterfaceUnregistered(OnAppInterfaceUnregistered notification);

    void onUnregisterAppInterfaceResponse(UnregisterAppInterfaceResponse response);
}
