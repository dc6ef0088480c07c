// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

import java.util.Vector;

/**
 * AddCommand: a menu item and voice commands; using one arrives as an OnCommand with its command ID.
 */
public class AddCommand extends RPCRequest {
    public Integer cmdID;
    public MenuParams menuParams;
    public Vector<String> vrCommands;

    public void setCmdID(Integer cmdID) {
        this.cmdID = cmdID;
    }

    public void setMenuParams(MenuParams menuParams) {
        this.menuParams = menuParams;
    }

    public void setVrCommands(Vector<String> vrCommands) {
        this.vrCommands = vrCommands;
    }
}
