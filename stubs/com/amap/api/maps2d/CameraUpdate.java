// Stand-in for the AMap 2D map library (its served build reaches outside hosts): only the members this app calls.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/**
 * A camera move: the new centre and zoom level.
 */
public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
