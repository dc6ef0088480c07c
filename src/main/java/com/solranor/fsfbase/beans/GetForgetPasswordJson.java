/*
 * Maps a reply made of a status pair in infoReturn and, in info, an int indSingleSignOn, a link
 * urlForgetPass and two versions of a text.
 */
package com.solranor.fsfbase.beans;

public class GetForgetPasswordJson {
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
     * All four values are stored as read, and no meaning for indSingleSignOn is fixed here. With
     * no initializers, an absent key leaves the int at 0 and the strings null.
     */
    public class Info {
        private int indSingleSignOn;
        private String urlForgetPass;
        private String textForgetPassword;
        /**
         * textForgetPassword and textForgetPasswordEn are separate fields with nothing here
         * choosing between them, so the caller picks one.
         */
        private String textForgetPasswordEn;

        public int getIndSingleSignOn() {
            return indSingleSignOn;
        }

        public void setIndSingleSignOn(int indSingleSignOn) {
            this.indSingleSignOn = indSingleSignOn;
        }

        public String getUrlForgetPass() {
            return urlForgetPass;
        }

        public void setUrlForgetPass(String urlForgetPass) {
            this.urlForgetPass = urlForgetPass;
        }

        public String getTextForgetPassword() {
            return textForgetPassword;
        }

        public void setTextForgetPassword(String textForgetPassword) {
            this.textForgetPassword = textForgetPassword;
        }

        public String getTextForgetPasswordEn() {
            return textForgetPasswordEn;
        }

        public void setTextForgetPasswordEn(String textForgetPasswordEn) {
            this.textForgetPasswordEn = textForgetPasswordEn;
        }
    }

    /**
     * Status pair with the same shape as in the other reply wrappers, kept as this class's own
     * inner type.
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
