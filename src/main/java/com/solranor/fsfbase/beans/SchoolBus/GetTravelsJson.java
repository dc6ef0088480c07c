/*
 * Holds a result status and a list of TravelBeans, and implements PostProcessable so that
 * postProcess can run each travel's own postProcess in list order. The outer class and both inner
 * classes are Serializable. Because the inner classes are not static, serializing one of them also
 * writes its enclosing GetTravelsJson.
 */
package com.solranor.fsfbase.beans.SchoolBus;

import android.util.Log;

import com.solranor.fsfbase.beans.PostProcessingEnabler;
import com.solranor.fsfbase.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTravelsJson implements PostProcessingEnabler.PostProcessable, Serializable {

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

    @Override
    public void postProcess() {
        // Logs a fixed verbose line under the app's log tag before the loop starts.
        Log.v(AppUtils.getLogTag(), "Teste");
        // Needs info and its travels list to be non-null, otherwise a NullPointerException is
        // raised; an empty list does nothing.
        for (TravelBeans travel : getInfo().getTravels()){
            travel.postProcess();
        }

    }

    public class InfoReturn implements Serializable {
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

    public class Info implements Serializable {
        private ArrayList<TravelBeans> travels;

        public ArrayList<TravelBeans> getTravels() {
            return travels;
        }

        public void setTravels(ArrayList<TravelBeans> travels) {
            this.travels = travels;
        }
    }

}
