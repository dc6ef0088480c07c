/*
 * Carries one student's bus travel as read from the server: the student, the boarding and drop-off
 * points with their times, the driver and car, and the bus's last known position. postProcess
 * turns the three dates into display strings kept in their own fields. The getters return those
 * strings, never the DateInfoBeans. Being Serializable, a travel can be passed whole between
 * screens, and the derived strings, as ordinary fields, travel with it.
 */
package com.solranor.fsfbase.beans.SchoolBus;

import com.solranor.fsfbase.beans.DateInfoBeans;
import com.solranor.fsfbase.beans.PostProcessingEnabler;

import java.io.Serializable;

/**
 * A student's bus travel. The *TimeZone fields are derived: postProcess fills them from
 * boardTime, landTime and lastUpdate in the device zone ("HH:mm"), "" when a date is missing.
 * travelStatus: 0 waiting, 1 on board, 2 landed, 3 not boarded.
 */
public class TravelBeans implements PostProcessingEnabler.PostProcessable, Serializable {
    private int travelID;
    private int travelStatus;
    private String name;
    private String picture;
    private String busLineName;
    private String boardName;
    private double boardLatitude;
    private double boardLongitude;
    /**
     * Raw date read only by postProcess; no getter exposes it.
     */
    private DateInfoBeans boardTime;
    private boolean boardTimeEstimated;
    private String landName;
    private double landLatitude;
    private double landLongitude;
    private DateInfoBeans landTime;
    private boolean landTimeEstimated;
    private String driverName;
    /**
     * Starts as "", so it is not null when nothing sets it.
     */
    private String driverPhone = "";
    private String carModel;
    private String plate;
    private String carColor;
    private double lastLatitudeBus;
    private double lastLongitudeBus;
    private DateInfoBeans lastUpdate;
    /**
     * Holds "" until postProcess runs, and stays "" when its date is missing.
     */
    private String boardTimeTimeZone = "";
    private String landTimeTimeZone = "";
    private String lastUpdateTimeZone = "";

    @Override
    public void postProcess() {
        // Board and land times go through convertCallTimeZone, while the last update is formatted
        // with the explicit "HH:mm" pattern.
        boardTimeTimeZone = boardTime == null ? "" : boardTime.convertCallTimeZone();
        landTimeTimeZone = landTime == null ? "" : landTime.convertCallTimeZone();
        lastUpdateTimeZone = lastUpdate == null ? "" : lastUpdate.convertTimeZone("HH:mm");
    }

    public int getTravelID() {
        return travelID;
    }

    public int getTravelStatus() {
        return travelStatus;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public String getBoardName() {
        return boardName;
    }

    public double getBoardLatitude() {
        return boardLatitude;
    }

    public double getBoardLongitude() {
        return boardLongitude;
    }

    public String getBoardTimeTimeZone() {
        return boardTimeTimeZone;
    }

    public boolean isBoardTimeEstimated() {
        return boardTimeEstimated;
    }

    public String getLandName() {
        return landName;
    }

    public double getLandLatitude() {
        return landLatitude;
    }

    public double getLandLongitude() {
        return landLongitude;
    }

    public String getLandTimeTimeZone() {
        return landTimeTimeZone;
    }

    public boolean isLandTimeEstimated() {
        return landTimeEstimated;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getPlate() {
        return plate;
    }

    public String getCarColor() {
        return carColor;
    }

    public double getLastLatitudeBus() {
        return lastLatitudeBus;
    }

    public double getLastLongitudeBus() {
        return lastLongitudeBus;
    }

    public String getLastUpdateTimeZone() {
        return lastUpdateTimeZone;
    }
}
