/*
 * Maps a schedule reply: infoReturn gives the status pair, and info carries monthSchedule, a list
 * of ScheduleDataParentBeans.
 */
package com.solranor.fsfbase.beans;

import java.util.ArrayList;

public class GetScheduleJson {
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
     * monthSchedule keeps the array order of the reply. An absent key leaves it null, so check it
     * before iterating.
     */
    public class Info {

        private ArrayList<ScheduleDataParentBeans> monthSchedule;

        public ArrayList<ScheduleDataParentBeans> getMonthSchedule() {
            return monthSchedule;
        }

        public void setMonthSchedule(ArrayList<ScheduleDataParentBeans> monthSchedule) {
            this.monthSchedule = monthSchedule;
        }
    }

    /**
     * returnID and returnDescr are stored as read. Deciding from them whether monthSchedule is
     * usable is left to the caller.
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
