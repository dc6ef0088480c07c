/*
 * Describes one student with two ids, a name and a picture, and the assigned driver's id, name,
 * status, phone and mail. It also holds two legs of travel: stopGoing with the boarding bus line,
 * and stopReturn with the landing bus line. Each line is given as an int id, a name and a separate
 * name id string. There are only getters and an empty constructor, so values reach it from outside
 * this class; unset ints read as 0 and unset objects as null.
 */
package com.solranor.fsfbase.beans.SchoolBus;

public class StudentStopsBeans {

    private int idFSF;
    private int idSB;
    private String name;
    private String picture;
    private int driverID;
    private String driverName;
    private int driverStatus;
    private String driverPhone;
    private String driverMail;
    private BusStop stopGoing;
    private int boardBuslineID;
    private String boardBuslineName;
    private String boardBuslineNameID;
    private BusStop stopReturn;
    private int landBuslineID;
    private String landBuslineName;
    private String landBuslineNameID;

    public StudentStopsBeans() {
    }

    public int getIdFSF() {
        return idFSF;
    }

    public int getIdSB() {
        return idSB;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getDriverID() {
        return driverID;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getDriverStatus() {
        return driverStatus;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getDriverMail() {
        return driverMail;
    }

    public BusStop getStopGoing() {
        return stopGoing;
    }

    public int getBoardBuslineID() {
        return boardBuslineID;
    }

    public String getBoardBuslineName() {
        return boardBuslineName;
    }

    public String getBoardBuslineNameID() {
        return boardBuslineNameID;
    }

    public BusStop getStopReturn() {
        return stopReturn;
    }

    public int getLandBuslineID() {
        return landBuslineID;
    }

    public String getLandBuslineName() {
        return landBuslineName;
    }

    public String getLandBuslineNameID() {
        return landBuslineNameID;
    }
}
