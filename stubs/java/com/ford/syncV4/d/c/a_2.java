// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * AddCommand: a menu item and voice commands; using one arrives as an af with its command ID.
 */
public class a_2 extends bm {
    public Integer cmdID;
    public aa menuParams;
    public Vector<String> vrCommands;

    public void b(Integer cmdID) {
        this.cmdID = cmdID;
    }

    public void a(aa menuParams) {
        this.menuParams = menuParams;
    }

    public void a(Vector<String> vrCommands) {
        this.vrCommands = vrCommands;
    }
}
