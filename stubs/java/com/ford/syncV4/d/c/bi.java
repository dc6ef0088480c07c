// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * Show: the text fields, graphic and soft buttons of the head unit's screen.
 */
public class bi extends bm {
    public y graphic;
    public String mainField1;
    public String mainField2;
    public String mainField3;
    public String mainField4;
    public Vector<bl> softButtons;

    public void a(y graphic) {
        this.graphic = graphic;
    }

    public void a(String mainField1) {
        this.mainField1 = mainField1;
    }

    public void b(String mainField2) {
        this.mainField2 = mainField2;
    }

    public void c(String mainField3) {
        this.mainField3 = mainField3;
    }

    public void d(String mainField4) {
        this.mainField4 = mainField4;
    }

    public void a(Vector<bl> softButtons) {
        this.softButtons = softButtons;
    }
}
