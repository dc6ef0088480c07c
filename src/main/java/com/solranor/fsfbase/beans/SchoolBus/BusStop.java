/*
 * Holds one bus stop's id, name, address and coordinates and flattens them into a Parcel, so a
 * stop can travel in an Intent extra and be rebuilt on the receiving screen.
 */
package com.solranor.fsfbase.beans.SchoolBus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bus stop (boarding or drop-off) of StudentStopsBeans, passed between the bus screens as an
 * extra. It is only Parcelable: being Serializable too would make putExtra ambiguous.
 */
public class BusStop implements Parcelable {
    private int id;
    private String name;
    private String address;
    /**
     * A float keeps about seven significant digits of a coordinate.
     */
    private float latitude;
    private float longitude;

    public BusStop() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (an int, two strings, two floats); changing
     * one order and not the other shifts every later field.
     */
    protected BusStop(Parcel in) {
        id = in.readInt();
        name = in.readString();
        address = in.readString();
        latitude = in.readFloat();
        longitude = in.readFloat();
    }

    /**
     * Android looks this static field up by name to rebuild stops, and uses newArray for arrays of
     * them.
     */
    public static final Creator<BusStop> CREATOR = new Creator<BusStop>() {
        @Override
        public BusStop createFromParcel(Parcel in) {
            return new BusStop(in);
        }

        @Override
        public BusStop[] newArray(int size) {
            return new BusStop[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * "" rather than null, since callers compare it with equals.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }
}
