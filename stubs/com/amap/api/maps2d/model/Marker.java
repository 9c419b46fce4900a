// Stand-in for the AMap 2D map library (its served build reaches outside hosts): only the members this app calls.
package com.amap.api.maps2d.model;

/**
 * A marker the map holds. It carries one object for the caller, and asks its map to open its info
 * window.
 */
public final class Marker {

    private final Runnable infoWindowOpener;
    private Object object;

    public Marker(Runnable infoWindowOpener) {
        this.infoWindowOpener = infoWindowOpener;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void showInfoWindow() {
        infoWindowOpener.run();
    }
}
