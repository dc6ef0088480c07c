package com.solranor.fsfbase.beans;

import android.util.Log;

import com.solranor.fsfbase.util.AppUtils;
import com.solranor.fsfbase.util.SessionManager;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Envelope for the call-student response. Only Info is post-processed; infoStudentCall is read as
 * it is.
 */
public class GetCallStudentJson {
    private Info info;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    private InfoReturn infoReturn;


    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public ArrayList<StudentBeans> getInfoStudentCall() {
        return infoStudentCall;
    }

    public void setInfoStudentCall(ArrayList<StudentBeans> infoStudentCall) {
        this.infoStudentCall = infoStudentCall;
    }

    private ArrayList<StudentBeans> infoStudentCall;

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


    public class Info implements PostProcessingEnabler.PostProcessable,Serializable {

        private String infoTimeCall;

        public String getInfoTimeCall() {
            return infoTimeCall;
        }

        public void setInfoTimeCall(String infoTimeCall) {
            this.infoTimeCall = infoTimeCall;
        }

        /**
         * Saves the call time through SessionManager on every deserialization, replacing the
         * previous value. Portuguese and Spanish devices save the server's "HH:mm" text unchanged.
         * Others save the 12-hour form, e.g. "14:30" becomes "02:30 PM", with the marker text
         * following the default locale; a missing or unreadable time is saved as it came.
         */
        @Override
        public void postProcess() {
            String newInfoTimeCall = infoTimeCall;
            Log.v(AppUtils.getTag(),"Info = "+infoTimeCall);
            if(!Locale.getDefault().getLanguage().contains("pt") && !Locale.getDefault().getLanguage().contains("es")) {
                // convert to 12-hour format
                SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm");
                Date callTime = null;
                try {
                    callTime = clockFormat.parse(infoTimeCall);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // twelveHourFormat uses the same default zone as clockFormat, so the clock value is
                // reformatted and not shifted.
                SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh:mm a");
                newInfoTimeCall = callTime == null ? infoTimeCall : twelveHourFormat.format(callTime);
                Log.v(AppUtils.getTag(),"Info = "+newInfoTimeCall);

            }
            SessionManager.getInstance().saveInfoTimeCall(newInfoTimeCall);
        }
    }

}
