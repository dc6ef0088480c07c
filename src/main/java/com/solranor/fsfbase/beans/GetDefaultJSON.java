/*
 * Maps a reply in which only the status is read: infoReturn with a numeric returnID and a text
 * returnDescr. There are no payload fields, so any other keys in the reply are not kept.
 */
package com.solranor.fsfbase.beans;

public class GetDefaultJSON {


    private InfoReturn infoReturn;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    public class InfoReturn {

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
