/*
 * Holds one server reply in two parts: InfoReturn carries the status ID and its description, and
 * Info carries a token and a link.
 */
package com.solranor.fsfbase.beans.StudentApp;

public class GetLinkStudentApp {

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
     * Info has getters only, so its token and link cannot be changed through this class.
     */
    public class Info {
        private String token;
        private String link;

        public String getToken() {
            return token;
        }

        public String getLink() {
            return link;
        }
    }


    /**
     * Both parts stay null until they are set or filled, so reading getInfo or getInfoReturn on an
     * empty object gives null.
     */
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
