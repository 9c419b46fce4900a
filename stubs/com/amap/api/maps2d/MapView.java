// Stand-in for the AMap 2D map library (its served build reaches outside hosts): only the members this app calls.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The map view: a plain background with the markers as small circles, and the open info window as
 * its one child view. Nothing is loaded, so pause and resume have nothing to do.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public final void onCreate(Bundle savedInstanceState) {
        map.onCreate(savedInstanceState);
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    /** Deactivates the location source and drops the markers. */
    public final void onDestroy() {
        map.setMyLocationEnabled(false);
        map.clear();
    }

    public final void onSaveInstanceState(Bundle outState) {
        map.onSaveInstanceState(outState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.layoutInfoWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            map.tap(event.getX(), event.getY());
        }
        return true;
    }
}
