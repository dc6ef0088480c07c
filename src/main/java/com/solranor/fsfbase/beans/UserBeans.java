/*
 * Holds a user profile as read from a reply: identity and contact strings, two tokens, a Settings
 * block of int switches, a Text block of display strings, and StudentBeans and WaitingAreaBeans
 * lists. Settings and Text are non-static inner classes, so each instance belongs to a UserBeans.
 * Text.checkEmptyText takes an Android Context and fills gaps from the app's string resources. It
 * is the only step here that needs anything outside the bean.
 */
package com.solranor.fsfbase.beans;

import android.content.Context;

import com.solranor.fsffilhosemfilapet.R;

import java.util.ArrayList;

public class UserBeans {
    private String userID;
    private String guardianID;
    private String userName;
    private String userPhoto;
    private String userPhone;
    private String userEmail;
    /**
     * settings and texts are null when the reply omits them, so check them before reading switches
     * or calling checkEmptyText.
     */
    private Settings settings;
    private Text texts;
    /**
     * activityTellMe, sendLogs and fsfUser start at "", 0 and 1. UserBeans has an implicit no-arg
     * constructor, so Gson runs these initializers, and a key missing from the reply keeps them.
     */
    private String activityTellMe="";
    private int sendLogs = 0;
    /**
     * token and tokenFP are held as given; nothing here checks, refreshes or clears them.
     */
    private String token;
    private String tokenFP;
    private ArrayList<StudentBeans> students;
    private ArrayList<WaitingAreaBeans> waitingArea;
    /**
     * fsfUser defaults to 1 rather than 0, so a reply without this key reads as 1.
     */
    private int fsfUser = 1;

    /**
     * statusPhoto starts at 0, and unlike sendLogs and fsfUser it can also be changed through
     * setStatusPhoto.
     */
    private int statusPhoto = 0;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getGuardianID() {
        return guardianID;
    }

    public void setGuardianID(String guardianID) {
        this.guardianID = guardianID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * userEmail has a getter only in this class, so its value is set from the reply, not by code
     * here.
     */
    public String getUserEmail() {
        return userEmail;
    }


    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTokenFP() {
        return tokenFP;
    }

    public void setTokenFP(String tokenFP) {
        this.tokenFP = tokenFP;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public String getActivityTellMe() {
        return activityTellMe;
    }

    public void setActivityTellMe(String activityTellMe) {
        this.activityTellMe = activityTellMe;
    }

    public int getSendLogs() {
        return sendLogs;
    }

    public int getFsfUser() {
        return fsfUser;
    }

    public int getStatusPhoto() {
        return statusPhoto;
    }

    public void setStatusPhoto(int statusPhoto) {
        this.statusPhoto = statusPhoto;
    }

    public Text getTexts() {
        return texts;
    }

    public void setTexts(Text texts) {
        this.texts = texts;
    }

    /**
     * The list is returned as the same object, so a caller's changes alter this bean's list. It is
     * null when the key is absent.
     */
    public ArrayList<StudentBeans> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<StudentBeans> students) {
        this.students = students;
    }

    public ArrayList<WaitingAreaBeans> getWaitingArea() {
        return waitingArea;
    }

    public void setWaitingArea(ArrayList<WaitingAreaBeans> waitingArea) {
        this.waitingArea = waitingArea;
    }


    /**
     * Settings holds the switches as ints with no initializers. Their values are whatever the
     * reply sends, and 0 for an absent key.
     */
    public class Settings {
        private int allowAuth;
        private int allowTempAuth;
        private int allowEmergency;
        private int allowSchedule;
        private int allowBanner;
        private int allowBulletin;
        private int schoolBus;
        private int schoolBusModel;
        private int debugMode;
        /**
         * The field is named getUserPhone, so its accessor is getGetUserPhone.
         */
        private int getUserPhone;
        private int allowSendStudentNotification;

        public int getAllowAuth() {
            return allowAuth;
        }

        public int getAllowTempAuth() {
            return allowTempAuth;
        }

        public int getAllowEmergency() {
            return allowEmergency;
        }

        public int getAllowSchedule() {
            return allowSchedule;
        }

        public int getAllowBulletin() {
            return allowBulletin;
        }

        public int getSchoolBus() {
            return schoolBus;
        }

        /**
         * Only schoolBus and schoolBusModel have setters, so they are the switches code can change
         * after reading; the rest are read-only here.
         */
        public void setSchoolBus(int schoolBus) {
            this.schoolBus = schoolBus;
        }

        public int getSchoolBusModel() {
            return schoolBusModel;
        }

        public void setSchoolBusModel(int schoolBusModel) {
            this.schoolBusModel = schoolBusModel;
        }

        public int getDebugMode() {
            return debugMode;
        }

        public int getAllowBanner() {
            return allowBanner;
        }

        public int getGetUserPhone() {
            return getUserPhone;
        }
        public int getAllowSendStudentNotification() {
            return allowSendStudentNotification;
        }

        /**
         * allowGamification, allowQrCodeReader and allowQrCodeGenerator sit among the getters but
         * are read from the reply like the other fields.
         */
        private int allowGamification;

        public int getAllowGamification() {
            return allowGamification;
        }

        private int allowQrCodeReader;
        public int getAllowQrCodeReader() {
            return allowQrCodeReader;
        }
        private int allowQrCodeGenerator;
        public int getAllowQrCodeGenerator() {
            return allowQrCodeGenerator;
        }
    }



    /**
     * Text's string getters return whatever was read, which can be null until checkEmptyText has
     * run.
     */
    public class Text {

        private String schoolText = "";
        private String contactschoolText = "";
        private String exitText = "";
        /**
         * checkEmptyText gives LimitTimeCallText no bundled string; its readers do.
         */
        private int LimitTimeCall = 0;
        private String LimitTimeCallText = "";

        public String getSchoolText() {
            return schoolText;
        }

        public void setSchoolText(String schoolText) {
            this.schoolText = schoolText;
        }

        public String getContactschoolText() {
            return contactschoolText;
        }

        public void setContactschoolText(String contactschoolText) {
            this.contactschoolText = contactschoolText;
        }

        public String getExitText() {
            return exitText;
        }

        public void setExitText(String exitText) {
            this.exitText = exitText;
        }

        /**
         * LimitTimeCall is a plain int that is 0 when unset; nothing in this class links it to
         * LimitTimeCallText.
         */
        public int getLimitTimeCall() {
            return LimitTimeCall;
        }

        /**
         * These setters write the capitalised fields LimitTimeCall and LimitTimeCallText, and the
         * field names, not the setters, fix the keys Gson reads.
         */
        public void setLimitTimeCall(int limitTimeCall) {
            LimitTimeCall = limitTimeCall;
        }

        public String getLimitTimeCallText() {
            return LimitTimeCallText;
        }

        public void setLimitTimeCallText(String limitTimeCallText) {
            LimitTimeCallText = limitTimeCallText;
        }

        /**
         * Replaces each empty or missing text with the app's bundled string, so call it after
         * deserialization and before display. Only an exact "" or null is replaced; whitespace-only
         * text is kept. Gson skips the field initializers, so a missing LimitTimeCallText is set
         * back to "", which its readers replace with their own bundled string.
         */
        public void checkEmptyText(Context context) {
            // Each check tests for null before calling equals, so a missing text does not throw.
            if (schoolText == null || schoolText.equals(""))
                schoolText = context.getString(R.string.txt_schoolInfo);

            if (contactschoolText == null || contactschoolText.equals(""))
                contactschoolText = context.getString(R.string.txt_contactSchool);

            if (exitText == null || exitText.equals(""))
                exitText = context.getString(R.string.txt_temporaryAuthorization);

            if (LimitTimeCallText == null)
                LimitTimeCallText = "";
        }
    }

}
