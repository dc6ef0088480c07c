// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * PerformInteraction: offers the choice sets; the answer arrives as an at.
 */
public class as extends bm {
    public Vector<bu> initialPrompt;
    public Vector<bu> helpPrompt;
    public String initialText;
    public Vector<Integer> choiceSetIDs;
    public com.ford.syncV4.d.c.a.j mode;
    public Integer timeout;

    public void a(Vector<bu> initialPrompt) {
        this.initialPrompt = initialPrompt;
    }

    public void c(Vector<bu> helpPrompt) {
        this.helpPrompt = helpPrompt;
    }

    public void a(String initialText) {
        this.initialText = initialText;
    }

    public void b(Vector<Integer> choiceSetIDs) {
        this.choiceSetIDs = choiceSetIDs;
    }

    public void a(com.ford.syncV4.d.c.a.j mode) {
        this.mode = mode;
    }

    public void b(Integer timeout) {
        this.timeout = timeout;
    }
}
