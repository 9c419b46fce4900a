/*
 * Drives the camera map screen under Robolectric against the test back end: before each test two
 * cameras are stored at points near two cities, then a test opens the screen with a saved city,
 * releases the shadowed geocoder so the screen can locate that city, and finds markers by tapping
 * the screen positions computed from the visible region. Geocoder answers are gated by a semaphore
 * so the map is laid out before the city resolves, and a static flag makes the lookup fail
 * instead. The tests cover city choice and its persistence, category filtering, geocoder failure,
 * and the info window leading to the live view or to a failure toast.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLngBounds;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.FilterItem;
import com.seldeno.homeca.common.bean.GaodeCameraUpdateParam;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.GaodeCameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import homeca.server.TestBackEnd;

/** The camera map (the AMap 2D map stand-in) against the back-end stand-in's /gaode/ service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GaodeDemoActivityTest.CityGeocoder.class)
public class GaodeDemoActivityTest {

    /** The platform geocoder as a device has it: knows two cities, answers when the test lets it (after the map is laid out). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Starts with no permits, so every lookup blocks until markersAfterAnswer releases one; it
         * is replaced in cameras() because static state outlives a test.
         */
        static Semaphore answers = new Semaphore(0);
        /**
         * When set, the next lookup throws IOException instead of returning addresses.
         */
        static boolean down;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as available, as Geocoder.isPresent does on a device that has
            // one.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            // One released permit lets exactly one lookup through.
            answers.acquireUninterruptibly();
            // The flag is read only after the permit is taken, so a test may set it after opening
            // the screen and the blocked lookup still fails.
            if (down) {
                throw new IOException("geocoding service unreachable");
            }
            List<Address> found = new ArrayList<>();
            // Only these two names give a result; any other name gives an empty list, and max is
            // ignored.
            if (name.equals("南京") || name.equals("昆明")) {
                Address a = new Address(Locale.CHINA);
                a.setLatitude(name.equals("南京") ? 32.06 : 25.04);
                a.setLongitude(name.equals("南京") ? 118.79 : 102.71);
                found.add(a);
            }
            return found;
        }
    }

    /**
     * Each camera sits 0.001 degrees north and east of the geocoder's point for its city, so it is
     * inside a view centred on its own city and several degrees outside the other's.
     */
    private static final double GATE_LA = 32.061, GATE_LO = 118.791, LAKE_LA = 25.041, LAKE_LO = 102.711;

    private ActivityController<GaodeDemoActivity> controller;
    private GaodeDemoActivity map;
    /**
     * Unique per test, so cameras that earlier tests left on the shared back end never match the
     * titles asserted here.
     */
    private String tag;

    @Before
    public void cameras() throws Exception {
        // The back end must be up before place() sends cameras to it.
        TestBackEnd.start();
        CityGeocoder.answers = new Semaphore(0);
        CityGeocoder.down = false;
        tag = "M" + System.nanoTime();
        place(tag + "N", "Gate " + tag, GATE_LA, GATE_LO);
        place(tag + "K", "Lake " + tag, LAKE_LA, LAKE_LO);
    }

    @After
    public void close() {
        if (controller != null) {
            // Skipped when a test failed before open() built the activity.
            controller.pause().stop().destroy();
        }
    }

    private static void place(String camerain, String nick, double la, double lo) {
        GaodeCameraUpdateParam p = new GaodeCameraUpdateParam();
        p.CameraIN = camerain;
        p.CameraNickName = nick;
        p.Latitude = la;
        p.longitude = lo;
        // Failing here stops the test at setup rather than later as a missing marker.
        assertTrue(GaodeCameraService.updateCaodeCameras(p));
    }

    private void open(String savedCity) {
        // Written before the activity is built, so the screen finds it as the last city when it is
        // created.
        new ServiceForAccount(RuntimeEnvironment.getApplication()).saveKeyValue(GaodeDemoActivity.Gaode_LastCity, savedCity);
        // setup() takes the activity through creation to resumed and visible, so the map view has
        // a size before taps are computed.
        controller = Robolectric.buildActivity(GaodeDemoActivity.class).setup();
        map = controller.get();
    }

    private static void idle(int ms) throws InterruptedException {
        // Each step advances the looper clock 50 ms and also sleeps 50 ms of real time, so delayed
        // main-thread tasks and work on other threads both progress; idle(1500) makes 30 steps,
        // and anything under 50 ms makes none.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private MapView mapView() {
        return map.findViewById(R.id.map);
    }

    /** The region the map shows now. */
    private LatLngBounds shown() {
        return mapView().getMap().getProjection().getVisibleRegion().latLngBounds;
    }

    /**
     * Taps the map where that place lies (the map is flat: x and y follow longitude and latitude
     * across the shown region) and returns the info window the map opens there, or null when the
     * place is off the map or no marker is there.
     */
    private View tapMarker(double la, double lo) throws InterruptedException {
        LatLngBounds b = shown();
        MapView view = mapView();
        // Linear interpolation: with a region from longitude 118.7 to 118.9 on a 200 px wide view,
        // 118.791 gives 0.091 / 0.2 * 200 = 91 px.
        float x = (float) ((lo - b.southwest.longitude) / (b.northeast.longitude - b.southwest.longitude) * view.getWidth());
        // Measured from the north edge because screen y grows downward.
        float y = (float) ((b.northeast.latitude - la) / (b.northeast.latitude - b.southwest.latitude) * view.getHeight());
        if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
            return null;
        }
        // Down and up share one down time and are 50 ms apart, which the view sees as a single
        // tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
        // The first child of the map view is taken as the info window.
        return view.getChildCount() == 0 ? null : view.getChildAt(0);
    }

    /** The titles of the markers on the map (tapped where each camera lies), after the geocoder answered and the cameras came. */
    private List<String> markersAfterAnswer() throws InterruptedException {
        CityGeocoder.answers.release();
        // Gives the lookup, the camera request and the redraw time to finish.
        idle(1500);
        List<String> titles = new ArrayList<>();
        // Places outside the view give null and are skipped, so only markers in view add titles.
        for (View window : new View[] {tapMarker(GATE_LA, GATE_LO), tapMarker(LAKE_LA, LAKE_LO)}) {
            if (window != null) {
                titles.add(((TextView) window).getText().toString());
            }
        }
        return titles;
    }

    private static int position(ListView list, String name) {
        // Returns an adapter position, which performItemClick below takes as it is.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((FilterItem) list.getAdapter().getItem(i)).name.equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void savedCityOpensThereAndMarksTheCamerasInView() throws Exception {
        open("南京");
        List<String> titles = markersAfterAnswer();
        assertEquals("南京", ((TextView) map.findViewById(R.id.action_city)).getText().toString());
        // The centre of the visible region must equal the geocoded latitude within 0.001.
        assertEquals(32.06, (shown().southwest.latitude + shown().northeast.latitude) / 2, 0.001);
        assertTrue(titles.toString(), titles.contains("Gate " + tag));
        // The lake camera lies about seven degrees south, outside the view.
        assertFalse(titles.toString(), titles.contains("Lake " + tag));
    }

    @Test
    public void choosingAnotherCityMovesThereAndIsRememberedForTheNextStart() throws Exception {
        open("南京");
        markersAfterAnswer();
        map.findViewById(R.id.action_city).performClick();
        ListView groups = map.getPopupWindow().getContentView().findViewById(R.id.left);
        ListView cities = map.getPopupWindow().getContentView().findViewById(R.id.right);
        // Choosing a group fills the right-hand list, so the city's position is looked up only
        // after this click.
        int g = position(groups, "云南");
        groups.performItemClick(null, g, g);
        int c = position(cities, "昆明");
        cities.performItemClick(null, c, c);

        // Moving to the new city issues another lookup, which this release answers.
        List<String> titles = markersAfterAnswer();
        assertNull(map.getPopupWindow());
        assertEquals("昆明", ((TextView) map.findViewById(R.id.action_city)).getText().toString());
        assertTrue(titles.toString(), titles.contains("Lake " + tag));
        assertFalse(titles.toString(), titles.contains("Gate " + tag));
        // Stored in the account's key-value store, which open() writes and the screen reads at
        // start.
        assertEquals("昆明", new ServiceForAccount(map).getValueByKey(GaodeDemoActivity.Gaode_LastCity));
    }

    @Test
    public void choosingACategoryReloadsOnlyTheCamerasOfIt() throws Exception {
        // Sends the gate camera again with the same identifier, now with a Category field, over
        // the same path devices use; the assertion below expects it under the first category
        // listed and not under the second.
        FamilyScreens.post("/gaode/updatecameras", "{\"CameraIN\":\"" + tag + "N\",\"CameraNickName\":\"Gate " + tag
                + "\",\"Latitude\":" + GATE_LA + ",\"longitude\":" + GATE_LO + ",\"Category\":3}");
        open("南京");
        markersAfterAnswer();
        List<Boolean> gateShown = new ArrayList<>();
        for (String category : new String[] {"餐饮", "购物"}) {
            map.findViewById(R.id.action_category).performClick();
            // For categories the popup's content view is the list itself.
            ListView list = (ListView) map.getPopupWindow().getContentView();
            int c = position(list, category);
            list.performItemClick(null, c, c);
            idle(1500);
            gateShown.add(tapMarker(GATE_LA, GATE_LO) != null);
        }
        assertEquals("[true, false]", gateShown.toString());
    }

    @Test
    public void geocoderDownLeavesTheMapAndLoadsNothing() throws Exception {
        open("南京");
        // Set after open(): the first lookup is still blocked on the semaphore, so it is this
        // lookup that fails.
        CityGeocoder.down = true;
        List<String> titles = markersAfterAnswer();
        assertFalse(titles.toString(), titles.contains("Gate " + tag));
        // Neither cameras in the activity's list nor any fragment came from the failed lookup.
        assertEquals(0, map.camlist.size());
        assertTrue(map.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void markerInfoWindowOpensTheCamerasLiveView() throws Exception {
        // Eight trailing digits of the tag give an owner name unique to this test run.
        String owner = "138" + tag.substring(tag.length() - 8);
        // Agent id matches the one set on the current user below.
        TestBackEnd.test("account?usercelid=" + owner + "&password=abc12345&agentid=5000");
        // The device's server URL is registered here so the test can check it is carried into the
        // started activity.
        TestBackEnd.test("device?camerain=" + tag + "N&owner=" + owner + "&agentid=5000&serverurl=127.0.0.1:9");
        User user = HomecaApplication.instance.getCurrentUser();
        user.setUsername(owner);
        user.setAgentid("5000");
        open("南京");
        markersAfterAnswer();
        // Clicking the info window makes the screen query the back end for this camera.
        tapMarker(GATE_LA, GATE_LO).performClick();
        idle(1500);

        Intent next = shadowOf(map).getNextStartedActivity();
        assertEquals(VideoActivity_.class.getName(), next.getComponent().getClassName());
        CameraInfo camera = (CameraInfo) next.getSerializableExtra("CAMERAION");
        assertEquals(tag + "N", camera.getCamerain());
        assertEquals("127.0.0.1:9", camera.getCameraserverurl());
        // The chosen camera is also recorded in the object returned by getHM.
        assertEquals(tag + "N", HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
    }

    @Test
    public void infoWindowOfACameraTheBackEndDoesNotKnowOpensNothing() throws Exception {
        // No device is registered for this test's cameras, so the camera query fails.
        User user = HomecaApplication.instance.getCurrentUser();
        user.setAgentid("5000");
        open("南京");
        markersAfterAnswer();
        tapMarker(GATE_LA, GATE_LO).performClick();
        idle(1500);
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals(map.getString(R.string.queryCameraInfoFailed), VideoActivityTest.lastToast());
    }
}
