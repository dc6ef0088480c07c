/*
 * Maps a reply whose info object is a UserBeans profile, beside the usual infoReturn status pair.
 */
package com.solranor.fsfbase.beans;

public class GetLoginJson {
    private InfoReturn infoReturn;
    /**
     * The field keeps the name info, so Gson's default field naming reads the info key even though
     * the accessors are getUserBeans and setUserBeans. Renaming the field changes the key it
     * reads.
     */
    private UserBeans info;

    public InfoReturn getInfoReturn() {
        return infoReturn;
    }

    public void setInfoReturn(InfoReturn infoReturn) {
        this.infoReturn = infoReturn;
    }

    public UserBeans getUserBeans() {
        return info;
    }

    public void setUserBeans(UserBeans info) {
        this.info = info;
    }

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
