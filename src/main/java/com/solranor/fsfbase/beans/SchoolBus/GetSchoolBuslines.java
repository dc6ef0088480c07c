/*
 * Wraps a result status with its description and, under Info, a list of BuslineStops; the getters
 * hand back stored values directly.
 */
package com.solranor.fsfbase.beans.SchoolBus;

import java.util.ArrayList;

public class GetSchoolBuslines {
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
        private ArrayList<BuslineStops> busStop;

        /**
         * Null when no stop list was set, so callers must check before iterating.
         */
        public ArrayList<BuslineStops> getBusStop() {
            return busStop;
        }
    }

}
