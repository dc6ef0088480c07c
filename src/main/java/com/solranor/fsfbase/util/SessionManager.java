package com.solranor.fsfbase.util;

import android.content.Context;
import android.location.Location;

import com.solranor.applink.AppLinkApplication;
import com.solranor.fsfbase.beans.BannerBeans;
import com.solranor.fsfbase.beans.ExitRecordBeans;
import com.solranor.fsfbase.beans.GetForgetPasswordJson;
import com.solranor.fsfbase.beans.GuardianBeans;
import com.solranor.fsfbase.beans.ScheduleDataParentBeans;
import com.solranor.fsfbase.beans.StudentBeans;
import com.solranor.fsfbase.beans.SchoolBus.TravelBeans;
import com.solranor.fsfbase.beans.UserBeans;

import java.util.ArrayList;

/**
 * Sessao do app em memoria: usuario logado, dados da escola e do deep link, estado da chamada.
 * Varios nomes leem o mesmo valor (getUser, getUserData, getLoginData, getAppData, getCurrentUser
 * e getGuardian devolvem o mesmo usuario).
 */
public class SessionManager {

    private static SessionManager instance;

    private UserBeans user;
    private GetForgetPasswordJson forgetPasswordJson;
    private String fcmToken;
    private int loginType = -1;
    private String documentName;
    private int versionCode;
    private String schoolCode = "";
    private String type = "";
    private String token;
    private String accessToken;
    private int count;
    private long lastTimestamp;
    private boolean loggedIn;
    private boolean loggedOut;
    private boolean sessionExpired;
    private boolean callPending;
    private Location location;
    private String callTimeWindow = "";
    private ArrayList<StudentBeans> calledStudents = new ArrayList<>();
    private ArrayList<GuardianBeans> guardians = new ArrayList<>();
    private ArrayList<ExitRecordBeans> noticeRecords;
    private ArrayList<ScheduleDataParentBeans> schedules = new ArrayList<>();
    private ArrayList<TravelBeans> travels = new ArrayList<>();
    private BannerBeans bannerBean;

    public static synchronized SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    /**
     * A new login starts a session that is neither expired nor logged out.
     */
    public void saveSession(UserBeans user) {
        this.user = user;
        loggedIn = user != null;
        sessionExpired = false;
    }

    public void saveSession(GetForgetPasswordJson forgetPasswordJson) {
        this.forgetPasswordJson = forgetPasswordJson;
    }

    public GetForgetPasswordJson getForgetPasswordJson() {
        return forgetPasswordJson;
    }

    /**
     * Drops the user and what was loaded for it; the push token and the school stay.
     */
    public void clearSession() {
        user = null;
        loggedIn = false;
        calledStudents = new ArrayList<>();
        guardians = new ArrayList<>();
        noticeRecords = null;
        schedules = new ArrayList<>();
        travels = new ArrayList<>();
    }

    public void onConnectionError() {
        clearSession();
    }

    public void setUser(UserBeans user) {
        this.user = user;
    }

    public UserBeans getUser() {
        return user;
    }

    public UserBeans getUserData() {
        return user;
    }

    public UserBeans getLoginData() {
        return user;
    }

    public UserBeans getAppData() {
        return user;
    }

    public UserBeans getCurrentUser() {
        return user;
    }

    public UserBeans getGuardian() {
        return user;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getGcmToken() {
        return fcmToken;
    }

    public void setSingleSignOnType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * After a restart the login type and the document name come back from the files that the
     * school choice wrote.
     */
    public int getLoginType() {
        if (loginType < 0) {
            try {
                loginType = Integer.parseInt(readStored(AppUtils.getSingleSignOnFileName()));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return loginType;
    }

    private String readStored(String fileName) {
        Context context = AppLinkApplication.getInstance();
        return context == null ? "" : new StorageHelper().readTextFile(fileName, context);
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentName() {
        if (documentName == null) documentName = readStored(AppUtils.getDocumentNameFileName());
        return documentName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getAppVersion() {
        return versionCode;
    }

    /**
     * The school code from the deep link; "" when there is none.
     */
    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public String getSchoolId() {
        return schoolCode;
    }

    /**
     * The deep link's host; "" when the app was not opened by a link.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Set when the server rejected the session during a call; the login screen then shows the
     * token error.
     */
    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setSessionExpired(boolean sessionExpired) {
        this.sessionExpired = sessionExpired;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public boolean shouldClose() {
        return sessionExpired;
    }

    public boolean shouldFinishActivity() {
        return sessionExpired;
    }

    /**
     * Opened from a call notification: the lane screen shows the call's result.
     */
    public void setOpenedFromNotification(boolean callPending) {
        this.callPending = callPending;
    }

    public void setCallPending(boolean callPending) {
        this.callPending = callPending;
    }

    public boolean isCallPending() {
        return callPending;
    }

    public boolean isTermsAccepted() {
        Context context = AppLinkApplication.getInstance();
        return context != null && new StorageHelper().getPreference(context, "termsAndUse", "termsAndUse", "0").equals("1");
    }

    public BannerBeans getBannerBean() {
        return bannerBean;
    }

    public void setBannerBean(BannerBeans bannerBean) {
        this.bannerBean = bannerBean;
    }

    /**
     * One device location, set by the map and by the geofence check.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public void setLastLocation(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }

    /**
     * The students of the last call's answer.
     */
    public void clearStudents() {
        calledStudents.clear();
    }

    public void addStudent(StudentBeans student) {
        calledStudents.add(student);
    }

    public ArrayList<StudentBeans> getStudents() {
        return calledStudents;
    }

    public ArrayList<StudentBeans> getCalledStudents() {
        return calledStudents;
    }

    /**
     * The call-time window ("hh:mm a") that the out-of-time messages show.
     */
    public void saveInfoTimeCall(String callTimeWindow) {
        this.callTimeWindow = callTimeWindow;
    }

    public String getCallTimeWindow() {
        return callTimeWindow;
    }

    public void setGuardians(ArrayList<GuardianBeans> guardians) {
        this.guardians = guardians;
    }

    public ArrayList<GuardianBeans> getGuardians() {
        return guardians;
    }

    public void setNoticeRecords(ArrayList<ExitRecordBeans> noticeRecords) {
        this.noticeRecords = noticeRecords;
    }

    public void setSchedules(ArrayList<ScheduleDataParentBeans> schedules) {
        this.schedules = schedules;
    }

    public ArrayList<ScheduleDataParentBeans> getSchedules() {
        return schedules;
    }

    public void setTravels(ArrayList<TravelBeans> travels) {
        this.travels = travels;
    }

    public ArrayList<TravelBeans> getTravels() {
        return travels;
    }
}
