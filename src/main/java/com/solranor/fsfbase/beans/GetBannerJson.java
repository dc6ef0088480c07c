/*
 * Maps a banner reply: infoReturn carries a numeric code and a description, and info wraps one
 * BannerBeans.
 */
package com.solranor.fsfbase.beans;

public class GetBannerJson {

    private Info info;
    private InfoReturn infoReturn;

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
     * Non-static inner class, so each instance belongs to an outer GetBannerJson; the code and
     * text are kept as read.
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
     * The banner sits one level down and is read as getInfo().getBanner(). Either step can be null
     * when its key is absent.
     */
    public class Info {

        private BannerBeans banner;

        public BannerBeans getBanner() {
            return banner;
        }

        public void setBanner(BannerBeans banner) {
            this.banner = banner;
        }
    }
}
