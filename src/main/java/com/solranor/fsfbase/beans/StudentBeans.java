package com.solranor.fsfbase.beans;

/**
 * A student of the login answer and of the call answer. kinship and callCode hold numbers as
 * text; photoFileName is the photo's file in the app's files directory, "" when there is none.
 * selected is the lane screen's choice, not sent by the server.
 */
public class StudentBeans {
    private String studentID;
    private String name;
    private String photo;
    private String photoFileName = "";
    private String kinship;
    private String callCode;
    private String exitHour;
    private String studentWaitingAreaID;
    private boolean selected;

    public String getStudentID() {
        return studentID;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getKinship() {
        return kinship;
    }

    public String getCallCode() {
        return callCode;
    }

    public String getExitHour() {
        return exitHour;
    }

    public String getStudentWaitingAreaID() {
        return studentWaitingAreaID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
