// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy;

import com.ford.syncV4.exception.SyncException;
import com.ford.syncV4.proxy.interfaces.IProxyListenerALM;
import com.ford.syncV4.proxy.rpc.DisplayCapabilities;
import com.ford.syncV4.proxy.rpc.Show;
import com.ford.syncV4.proxy.rpc.enums.Language;
import com.ford.syncV4.proxy.rpc.enums.TextAlignment;
import com.ford.syncV4.transport.TCPTransportConfig;

import java.util.ArrayList;

/**
 * The proxy to the head unit. The stand-in talks to no head unit: it keeps each request it is sent
 * in requests, reports the connected flag and display capabilities a test sets, and does nothing
 * else. A test plays the head unit by calling the listener's callbacks itself.
 */
public class SyncProxyALM {
    public final ArrayList<RPCRequest> requests = new ArrayList<>();
    public boolean connected;
    public String displayLayout;
    private final DisplayCapabilities display = new DisplayCapabilities();

    public SyncProxyALM(IProxyListenerALM listener, String appName, Boolean isMediaApp, String appID,
                        TCPTransportConfig transport) throws SyncException {
    }

    public SyncProxyALM(IProxyListenerALM listener, String appName, Boolean isMediaApp, Language language,
                        Language displayLanguage, String appID, boolean callbackToUIThread, boolean preRegister)
            throws SyncException {
    }

    /**
     * Turns on the library's debug log, called after a proxy is built; nothing to do here.
     */
    public static void enableDebugTool() {
    }

    public boolean getIsConnected() {
        return connected;
    }

    public DisplayCapabilities getDisplayCapabilities() {
        return display;
    }

    public void dispose() throws SyncException {
    }

    public void resetProxy() throws SyncException {
    }

    public void sendRPCRequest(RPCRequest request) throws SyncException {
        requests.add(request);
    }

    /**
     * Show with two text lines, kept as a Show.
     */
    public void show(String mainText1, String mainText2, TextAlignment alignment, Integer correlationID)
            throws SyncException {
        Show show = new Show();
        show.setMainField1(mainText1);
        show.setMainField2(mainText2);
        show.setCorrelationID(correlationID);
        requests.add(show);
    }

    /**
     * Sets the display layout, kept in displayLayout.
     */
    public void setdisplaylayout(String layout, Integer correlationID) throws SyncException {
        displayLayout = layout;
    }
}
