/*
 * Maps a reply listing guardians: infoReturn holds the status pair, and info holds a GuardianBeans
 * list.
 */
package com.solranor.fsfbase.beans;

import java.util.ArrayList;

public class GetStudentGuardianJson {
    private InfoReturn infoReturn;
    private Info info;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }


    /**
     * returnID and returnDescr are stored unchanged; nothing here checks them before info is read.
     */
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

    /**
     * guardians keeps the order of the reply's array, and it is null, not empty, when the key is
     * absent.
     */
    public class Info {

        private ArrayList<GuardianBeans> guardians;

        public ArrayList<GuardianBeans> getGuardians() {
            return guardians;
        }

        public void setGuardians(ArrayList<GuardianBeans> guardians) {
            this.guardians = guardians;
        }
    }
}
