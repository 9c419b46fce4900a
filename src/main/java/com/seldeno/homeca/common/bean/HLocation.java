/*
 * Plain mutable holder of one location fix: two coordinates plus an address string. It is
 * Serializable so the whole object can go into an Intent extra, and each field is read and set on
 * its own.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 定位结果，随 "com.homeca.location" 广播的 "location" 传递
 */
public class HLocation implements Serializable {

    private double latitude;
    private double longitude;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
