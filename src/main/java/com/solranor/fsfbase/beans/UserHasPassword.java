/*
 * Carries only a result status, an int return id and its description, held in the inner
 * InfoReturn, with setters on both levels so the whole object can be built or changed in code.
 */
package com.solranor.fsfbase.beans;

public class UserHasPassword {

    private InfoReturn infoReturn;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    public class InfoReturn{
        private int returnID;
        private String returnDescr;

        public int getReturnID() {
            return returnID;
        }

        public void setReturnID(int returnID) {
            this.returnID = returnID;
        }

        public String getReturnDescr() {
            return returnDescr;
        }

        public void setReturnDescr(String returnDescr) {
            this.returnDescr = returnDescr;
        }
    }

}
