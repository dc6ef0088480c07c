/*
 * Holds one server reply listing students for notifications. InfoReturn gives the status ID and
 * its description, and Info gives the list of StudentNotificationBeans.
 */
package com.solranor.fsfbase.beans.StudentApp;

import java.util.ArrayList;

public class GetStudentsNotification {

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

    public class Info {
        private ArrayList<StudentNotificationBeans> students;

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes show up in this
         * object. It is null when nothing has set the field.
         */
        public ArrayList<StudentNotificationBeans> getStudents() {
            return students;
        }

    }


    private InfoReturn infoReturn;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    private Info info;

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

}
