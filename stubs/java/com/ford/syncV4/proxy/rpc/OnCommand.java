// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

/**
 * A command used by voice or from the menu, named by the ID it was added with.
 */
public class OnCommand {
    private final Integer cmdID;

    public OnCommand(Integer cmdID) {
        this.cmdID = cmdID;
    }

    public Integer getCmdID() {
        return cmdID;
    }
}
