// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.proxy.rpc;

import com.ford.syncV4.proxy.RPCRequest;

import java.util.Vector;

/**
 * Show: the text fields, graphic and soft buttons of the head unit's screen.
 */
public class Show extends RPCRequest {
    public Image graphic;
    public String mainField1;
    public String mainField2;
    public String mainField3;
    public String mainField4;
    public Vector<SoftButton> softButtons;

    public void setGraphic(Image graphic) {
        this.graphic = graphic;
    }

    public void setMainField1(String mainField1) {
        this.mainField1 = mainField1;
    }

    public void setMainField2(String mainField2) {
        this.mainField2 = mainField2;
    }

    public void setMainField3(String mainField3) {
        this.mainField3 = mainField3;
    }

    public void setMainField4(String mainField4) {
        this.mainField4 = mainField4;
    }

    public void setSoftButtons(Vector<SoftButton> softButtons) {
        this.softButtons = softButtons;
    }
}
