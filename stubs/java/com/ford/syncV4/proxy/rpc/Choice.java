// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import java.util.Vector;

/**
 * One choice of a choice set.
 */
public class Choice {
    public Integer choiceID;
    public Vector<String> vrCommands;
    public String menuName;
    public Image image;

    public void setChoiceID(Integer choiceID) {
        this.choiceID = choiceID;
    }

    public void setVrCommands(Vector<String> vrCommands) {
        this.vrCommands = vrCommands;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
