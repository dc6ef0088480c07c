/*
 * Describes a waiting area: its id, latitude and longitude as strings, name, email, a distance,
 * fence settings, a users id string, an isAdded flag, and four DateInfoBeans times in M and V
 * pairs of start and finish. postProcess turns each of those four times into a string through
 * convertCallTimeZone and stores it in the matching time zone field. Those fields are therefore
 * derived and only meaningful after it runs. The class is Serializable, and every field, isAdded
 * included, is written with it.
 */
package com.solranor.fsfbase.beans;

import java.io.Serializable;

public class WaitingAreaBeans implements PostProcessingEnabler.PostProcessable, Serializable {

    private String id;
    private String latitude;
    private String longitude;
    private String name;
    private String email;

    private int distance;

    /**
     * Both are ints, so when unset they read as 0, which a caller cannot tell apart from a real
     * zero.
     */
    private int distanceFence;
    private int turnOnFence;

    private DateInfoBeans startTimeM;
    private DateInfoBeans finishTimeM;
    private DateInfoBeans startTimeV;
    private DateInfoBeans finishTimeV;

    /**
     * Derived by postProcess from the four DateInfoBeans above; a value set through these setters
     * is overwritten the next time postProcess runs.
     */
    private String startTimeMTimeZone;
    private String finishTimeMTimeZone;
    private String startTimeVTimeZone;
    private String finishTimeVTimeZone;

    private String usersID;

    /**
     * Accessors follow the boolean pattern isAdded and setAdded rather than getIsAdded.
     */
    private boolean isAdded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistanceFence() {
        return distanceFence;
    }

    public void setDistanceFence(int distanceFence) {
        this.distanceFence = distanceFence;
    }

    public int getTurnOnFence() {
        return turnOnFence;
    }

    public void setTurnOnFence(int turnOnFence) {
        this.turnOnFence = turnOnFence;
    }

    public DateInfoBeans getStartTimeM() {
        return startTimeM;
    }

    public void setStartTimeM(DateInfoBeans startTimeM) {
        this.startTimeM = startTimeM;
    }

    public DateInfoBeans getFinishTimeM() {
        return finishTimeM;
    }

    public void setFinishTimeM(DateInfoBeans finishTimeM) {
        this.finishTimeM = finishTimeM;
    }

    public DateInfoBeans getStartTimeV() {
        return startTimeV;
    }

    public void setStartTimeV(DateInfoBeans startTimeV) {
        this.startTimeV = startTimeV;
    }

    public DateInfoBeans getFinishTimeV() {
        return finishTimeV;
    }

    public void setFinishTimeV(DateInfoBeans finishTimeV) {
        this.finishTimeV = finishTimeV;
    }

    public String getUsersID() {
        return usersID;
    }

    public void setUsersID(String usersID) {
        this.usersID = usersID;
    }

    public String getStartTimeMTimeZone() {
        return startTimeMTimeZone;
    }

    public void setStartTimeMTimeZone(String startTimeMTimeZone) {
        this.startTimeMTimeZone = startTimeMTimeZone;
    }

    public String getFinishTimeMTimeZone() {
        return finishTimeMTimeZone;
    }

    public void setFinishTimeMTimeZone(String finishTimeMTimeZone) {
        this.finishTimeMTimeZone = finishTimeMTimeZone;
    }

    public String getStartTimeVTimeZone() {
        return startTimeVTimeZone;
    }

    public void setStartTimeVTimeZone(String startTimeVTimeZone) {
        this.startTimeVTimeZone = startTimeVTimeZone;
    }

    public String getFinishTimeVTimeZone() {
        return finishTimeVTimeZone;
    }

    public void setFinishTimeVTimeZone(String finishTimeVTimeZone) {
        this.finishTimeVTimeZone = finishTimeVTimeZone;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    @Override
    public void postProcess() {
        // All four times must be non-null. They are converted in the order start M, finish M,
        // start V, finish V, so a null partway leaves the earlier zone fields updated and the
        // later ones unchanged when the NullPointerException is raised. Running it twice simply
        // recomputes the same four fields.
        setStartTimeMTimeZone(getStartTimeM().convertCallTimeZone());
        setFinishTimeMTimeZone(getFinishTimeM().convertCallTimeZone());
        setStartTimeVTimeZone(getStartTimeV().convertCallTimeZone());
        setFinishTimeVTimeZone(getFinishTimeV().convertCallTimeZone());
    }
}
