// Stand-in for the com.amap.api.location library (not served): only the members this app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A position fix with the name of the city it lies in.
 */
public class AMapLocation extends Location {

    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return city;
    }
}
