/*
 * Wraps a result status with its description and, under Info, a list of StudentStopsBeans; the
 * getters hand back stored values directly.
 */
package com.solranor.fsfbase.beans.SchoolBus;

import java.util.ArrayList;

public class GetStudentStopsJson {
    private InfoReturn infoReturn;
    private Info info;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public Info getInfo() {
        return info;
    }

    public class InfoReturn{
        private int returnID;
        private String returnDescr;

        public int getReturnID() {
            return returnID;
        }

        public String getReturnDescr() {
            return returnDescr;
        }
    }

    public class Info{
        private ArrayList<StudentStopsBeans> student;

        /**
         * The getter name is plural while the field is named student; both refer to the same list,
         * null if unset.
         */
        public ArrayList<StudentStopsBeans> getStudents() {
            return student;
        }
    }

}
