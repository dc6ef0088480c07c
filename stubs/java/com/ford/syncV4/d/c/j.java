// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

import java.util.Vector;

/**
 * CreateInteractionChoiceSet: a set of choices that a PerformInteraction names by its ID.
 */
public class j extends bm {
    public Integer choiceSetID;
    public Vector<i> choiceSet;

    public void b(Integer choiceSetID) {
        this.choiceSetID = choiceSetID;
    }

    public void a(Vector<i> choiceSet) {
        this.choiceSet = choiceSet;
    }
}
