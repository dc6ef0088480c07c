/*
 * Maps a bulletin reply: a status pair in infoReturn and, inside info, the bulletin entries as a
 * list of BulletinBeans.
 */
package com.solranor.fsfbase.beans;

import java.util.ArrayList;

public class GetBulletinJson {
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
    }

    /**
     * The list keeps the order of the bulletin array as read, and an absent key leaves it null
     * rather than empty.
     */
    public class Info {

        private ArrayList<BulletinBeans> bulletin;

        public ArrayList<BulletinBeans> getBulletin() {
            return bulletin;
        }

        public void setBulletin(ArrayList<BulletinBeans> bulletin) {
            this.bulletin = bulletin;
        }
    }

    /**
     * returnID and returnDescr are held as given; nothing here interprets the code.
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
}
