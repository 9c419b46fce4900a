// Stand-in for the com.amap.api.services library (not served): only the members this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks place names up with the platform Geocoder on a background thread and answers on the main
 * thread. Code 0 is success; 21 an I/O error; 33 no geocoder on this device.
 */
public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        /**
         * In this stub this callback is never called, because the stub offers no reverse lookup,
         * unlike the real library, which answers its reverse lookups here.
         */
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private static final int CODE_OK = 0;
    private static final int CODE_IO_ERROR = 21;
    private static final int CODE_NO_SERVICE = 33;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
                int code;
                if (!Geocoder.isPresent()) {
                    code = CODE_NO_SERVICE;
                } else {
                    try {
                        // The city narrows the search when it is not the name itself.
                        String name = query.getLocationName();
                        String city = query.getCity();
                        if (city != null && city.length() > 0 && !city.equals(name)) {
                            name = city + " " + name;
                        }
                        // This stub asks the platform Geocoder for at most five matches, with the
                        // city joined to the front of the name. The real library sends the query
                        // to AMap's own geocoding service instead.
                        List<Address> addresses = new Geocoder(context).getFromLocationName(name, 5);
                        if (addresses != null) {
                            for (Address address : addresses) {
                                if (address.hasLatitude() && address.hasLongitude()) {
                                    found.add(new GeocodeAddress(new LatLonPoint(address.getLatitude(), address.getLongitude())));
                                }
                            }
                        }
                        code = CODE_OK;
                    } catch (IOException e) {
                        code = CODE_IO_ERROR;
                    }
                }
                final GeocodeResult result = new GeocodeResult(found);
                final int rCode = code;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }).start();
    }
}
