/*
 * Carries a status id with its description, kept in the inner InfoReturn, and a QR code string for
 * a web view, which has a getter but no setter here.
 */
package com.solranor.fsfbase.beans.QrCodeGenerator;

public class GetQrCodeGeneratorInfo {
    private InfoReturn infoReturn;
    private String webviewQrCode;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    public String getWebviewQrCode() {
        return webviewQrCode;
    }

    /**
     * Not static, so each InfoReturn is tied to an enclosing GetQrCodeGeneratorInfo instance.
     */
    public class InfoReturn{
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
