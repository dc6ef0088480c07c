// Stand-in for the Ford SYNC AppLink proxy library (com.ford.syncV4), written from this app's calls.
package com.ford.syncV4.d.c;

/**
 * Answer to a PerformInteraction: the chosen choice's ID when it succeeded.
 */
public class at extends br {
    private final Integer choiceID;

    public at(Integer correlationID, boolean success, Integer choiceID) {
        super(correlationID, success);
        this.choiceID = choiceID;
    }

    public Integer i() {
        return choiceID;
    }
}
