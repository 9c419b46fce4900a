// Stand-in for the com.baidu.location library (not served): only the members this app calls.
package com.baidu.location;

/**
 * A position fix. The stand-in SDK locates nothing, so no fix is ever made from it.
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
