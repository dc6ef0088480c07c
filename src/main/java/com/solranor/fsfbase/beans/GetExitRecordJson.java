/*
 * Maps an exit-record reply: infoReturn holds the status pair, and info holds the ExitRecordBeans
 * list.
 */
package com.solranor.fsfbase.beans;

import java.util.ArrayList;

public class GetExitRecordJson {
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
     * The code and description are stored as read, for the caller to check before using info.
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
     * When a Gson with PostProcessingEnabler registered reads this, each record has already run
     * postProcess. Its dateTimeZone is therefore filled before the list reaches a caller.
     */
    public class Info {

        private ArrayList<ExitRecordBeans> records;

        public ArrayList<ExitRecordBeans> getRecords() {
            return records;
        }

        public void setRecords(ArrayList<ExitRecordBeans> records) {
            this.records = records;
        }
    }

}
