// Stand-in for the AMap 2D map library (its served build reaches outside hosts): only the members this app calls.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.VisibleRegion;

/**
 * Turns the map's camera and the view's size into the region on screen.
 */
public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public VisibleRegion getVisibleRegion() {
        return map.visibleRegion();
    }
}
