/*
 * Describes a driver and the driver's car, with an int isCurrentInStudent value and a picture
 * string, and lets the object pass between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must visit the fields in the same order. CREATOR is what the platform
 * calls to rebuild an instance from a parcel. Most string getters turn null into an empty string,
 * so display code can use them directly.
 */
package com.solranor.fsfbase.beans.SchoolBus;

import android.os.Parcel;
import android.os.Parcelable;

public class DriverBeans implements Parcelable {
    private int id;
    private String name;
    private String phone;
    private String email;
    private String carModel;
    private String carColor;
    private String carPlate;
    private int isCurrentInStudent;
    private String picture;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        // Name, phone, email and the three car fields all map null to an empty string; getPicture
        // returns the raw value.
        return name == null ? "" : name;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getCarModel() {
        return carModel == null ? "" : carModel;
    }

    public String getCarColor() {
        return carColor == null ? "" : carColor;
    }

    public String getCarPlate() {
        return carPlate == null ? "" : carPlate;
    }

    public int getIsCurrentInStudent() {
        return isCurrentInStudent;
    }

    public String getPicture() {
        return picture;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setCarPlate(String carPlate) {
        this.carPlate = carPlate;
    }

    public DriverBeans() {
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, name, email, phone, car model, colour, plate, isCurrentInStudent, picture.
        // Email comes before phone, unlike the field order, and the constructor below must read
        // this exact sequence or values land in the wrong fields. Null strings are written and
        // read back as null.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.carModel);
        dest.writeString(this.carColor);
        dest.writeString(this.carPlate);
        dest.writeInt(this.isCurrentInStudent);
        dest.writeString(this.picture);
    }

    protected DriverBeans(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.carModel = in.readString();
        this.carColor = in.readString();
        this.carPlate = in.readString();
        this.isCurrentInStudent = in.readInt();
        this.picture = in.readString();
    }

    public static final Parcelable.Creator<DriverBeans> CREATOR = new Parcelable.Creator<DriverBeans>() {
        @Override
        public DriverBeans createFromParcel(Parcel source) {
            return new DriverBeans(source);
        }

        @Override
        public DriverBeans[] newArray(int size) {
            return new DriverBeans[size];
        }
    };
}
