// Stand-in for the AMap 2D map library (its served build reaches outside hosts): only the members this app calls.
package com.amap.api.maps2d;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.VisibleRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The map behind a MapView: a flat map with no tiles. It keeps the camera (centre and zoom; one
 * pixel spans 360 / (256 * 2^zoom) degrees both ways), the markers and the one open info window,
 * and passes taps to the listeners: a tap on a marker to the marker listener (which opens the info
 * window unless the listener returns true), a tap on the info window to the info-window listener,
 * any other tap to the map-click listener (and the info window closes).
 */
public final class AMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Marker circles: radius in dp, and how far from the centre a tap still hits (dp). */
    private static final float MARKER_RADIUS = 6;
    private static final float MARKER_TOUCH = 16;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<Marker, MarkerOptions>();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The map opens on the capital at city zoom, as the library does.
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private Marker infoWindowMarker;
    private View infoWindow;

    AMap(MapView view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /**
     * Enabling activates the location source; the map centres on each fix it gives. Disabling
     * deactivates it.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (myLocationEnabled && location != null) {
                        moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom));
                    }
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    /**
     * Moves at once; the camera listener hears of it after the move, on the main thread.
     */
    public final void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom);
        view.requestLayout();
        view.invalidate();
        final CameraPosition moved = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(moved);
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public final Projection getProjection() {
        return new Projection(this);
    }

    public final Marker addMarker(MarkerOptions options) {
        InfoWindowOpener opener = new InfoWindowOpener();
        Marker marker = new Marker(opener);
        opener.marker = marker;
        markers.put(marker, options);
        view.invalidate();
        return marker;
    }

    /** Removes every marker and closes the info window. */
    public final void clear() {
        markers.clear();
        closeInfoWindow();
        view.invalidate();
    }

    public void invalidate() {
        view.invalidate();
    }

    private class InfoWindowOpener implements Runnable {
        Marker marker;

        @Override
        public void run() {
            openInfoWindow(marker);
        }
    }

    void onSaveInstanceState(android.os.Bundle outState) {
        outState.putDouble("amap.latitude", camera.target.latitude);
        outState.putDouble("amap.longitude", camera.target.longitude);
        outState.putFloat("amap.zoom", camera.zoom);
    }

    void onCreate(android.os.Bundle savedState) {
        if (savedState != null && savedState.containsKey("amap.zoom")) {
            camera = new CameraPosition(new LatLng(savedState.getDouble("amap.latitude"), savedState.getDouble("amap.longitude")), savedState.getFloat("amap.zoom"));
        }
    }

    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, camera.zoom));
    }

    VisibleRegion visibleRegion() {
        double halfWidth = view.getWidth() / 2.0 * degreesPerPixel();
        double halfHeight = view.getHeight() / 2.0 * degreesPerPixel();
        LatLng target = camera.target;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - halfHeight, target.longitude - halfWidth),
                new LatLng(target.latitude + halfHeight, target.longitude + halfWidth)));
    }

    private PointF toScreen(LatLng point) {
        double dpp = degreesPerPixel();
        return new PointF((float) (view.getWidth() / 2.0 + (point.longitude - camera.target.longitude) / dpp),
                (float) (view.getHeight() / 2.0 - (point.latitude - camera.target.latitude) / dpp));
    }

    private LatLng fromScreen(float x, float y) {
        double dpp = degreesPerPixel();
        return new LatLng(camera.target.latitude - (y - view.getHeight() / 2.0) * dpp,
                camera.target.longitude + (x - view.getWidth() / 2.0) * dpp);
    }

    /** The centre of a marker's circle: its anchor point sits on its place. */
    private PointF markerCentre(MarkerOptions options) {
        PointF at = toScreen(options.getPosition());
        float diameter = 2 * MARKER_RADIUS * view.getResources().getDisplayMetrics().density;
        at.offset((0.5f - options.getAnchorU()) * diameter, (0.5f - options.getAnchorV()) * diameter);
        return at;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        float radius = MARKER_RADIUS * view.getResources().getDisplayMetrics().density;
        for (MarkerOptions options : markers.values()) {
            PointF at = markerCentre(options);
            markerPaint.setColor(Color.rgb(0x1E, 0x78, 0xE6));
            canvas.drawCircle(at.x, at.y, radius, markerPaint);
            markerPaint.setColor(Color.WHITE);
            canvas.drawCircle(at.x, at.y, radius / 3, markerPaint);
        }
    }

    /** A tap on the view (not on the info window). The topmost marker near it wins. */
    void tap(float x, float y) {
        Marker hit = null;
        float reach = MARKER_TOUCH * view.getResources().getDisplayMetrics().density;
        for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            PointF at = markerCentre(entry.getValue());
            if (Math.hypot(at.x - x, at.y - y) <= reach) {
                hit = entry.getKey();
            }
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
                hit.showInfoWindow();
            }
        } else {
            closeInfoWindow();
            if (mapClickListener != null) {
                mapClickListener.onMapClick(fromScreen(x, y));
            }
        }
    }

    /**
     * Opens a marker's info window above it: the adapter's window, else the adapter's contents,
     * else the marker's title.
     */
    private void openInfoWindow(final Marker marker) {
        if (!markers.containsKey(marker)) {
            return;
        }
        closeInfoWindow();
        View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (window == null && infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            TextView title = new TextView(view.getContext());
            title.setText(markers.get(marker).getTitle());
            title.setTextColor(Color.BLACK);
            title.setBackgroundColor(Color.WHITE);
            int pad = (int) (8 * view.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            window = title;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = window;
        view.addView(window);
    }

    private void closeInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        infoWindow = null;
        infoWindowMarker = null;
    }

    /** Places the open info window centred above its marker. */
    void layoutInfoWindow() {
        if (infoWindow == null) {
            return;
        }
        PointF at = markerCentre(markers.get(infoWindowMarker));
        int bottom = (int) (at.y - MARKER_RADIUS * view.getResources().getDisplayMetrics().density);
        int left = (int) at.x - infoWindow.getMeasuredWidth() / 2;
        infoWindow.layout(left, bottom - infoWindow.getMeasuredHeight(), left + infoWindow.getMeasuredWidth(), bottom);
    }
}
