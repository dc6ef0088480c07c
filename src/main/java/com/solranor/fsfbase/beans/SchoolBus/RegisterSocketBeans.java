package com.solranor.fsfbase.beans.SchoolBus;

/**
 * The registerGuardian message sent to the socket, as Gson writes it. travelID lists the
 * travels to follow, e.g. "5, 7".
 */
public class RegisterSocketBeans {
    private String action;
    private String schoolName;
    private String token;
    private String travelID;

    public void setAction(String action) {
        this.action = action;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTravelID(String travelID) {
        this.travelID = travelID;
    }
}
