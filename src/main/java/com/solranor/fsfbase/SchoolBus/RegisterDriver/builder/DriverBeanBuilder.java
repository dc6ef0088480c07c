/*
 * Copies six driver and car values into a new DriverBeans, one setter each, and returns it. The
 * Activity passed to the constructor is not kept, so successive builds share no state.
 */
package com.solranor.fsfbase.SchoolBus.RegisterDriver.builder;

import android.app.Activity;

import com.solranor.fsfbase.beans.SchoolBus.DriverBeans;

public class DriverBeanBuilder {
    public DriverBeanBuilder(Activity activity) {
    }

    public DriverBeans buildDriver(String driverName, String driverPhone, String driverEmail, String carModel, String carColor, String carPlate) {
        DriverBeans busDriver = new DriverBeans();
        busDriver.setName(driverName);
        busDriver.setPhone(driverPhone);
        busDriver.setEmail(driverEmail);
        busDriver.setCarModel(carModel);
        busDriver.setCarColor(carColor);
        busDriver.setCarPlate(carPlate);
        return busDriver;
    }
}
