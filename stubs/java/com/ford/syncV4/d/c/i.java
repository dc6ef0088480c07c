// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * One choice of a choice set.
 */
public class i {
    public Integer choiceID;
    public Vector<String> vrCommands;
    public String menuName;
    public y image;

    public void a(Integer choiceID) {
        this.choiceID = choiceID;
    }

    public void a(Vector<String> vrCommands) {
        this.vrCommands = vrCommands;
    }

    public void a(String menuName) {
        this.menuName = menuName;
    }

    public void a(y image) {
        this.image = image;
    }
}
