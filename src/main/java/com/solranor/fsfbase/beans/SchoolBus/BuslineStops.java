/*
 * Holds one stop on a bus line: its two numeric ids, name, address and pickup time, plus the id
 * and name of its line, with the line id kept as text.
 */
package com.solranor.fsfbase.beans.SchoolBus;

public class BuslineStops {

    private int id;
    private int stopID;
    private String name;
    private String address;
    private String pickupTime;
    private String buslineID;
    private String buslineName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStopID() {
        return stopID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        // A missing address comes back as an empty string, so callers can show it without a null
        // check.
        return address == null ? "" : address;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getBuslineID() {
        return buslineID;
    }

    public String getBuslineName() {
        return buslineName;
    }
}
