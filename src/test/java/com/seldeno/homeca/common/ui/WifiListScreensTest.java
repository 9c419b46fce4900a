/*
 * Drives three screens through Robolectric: the Wi-Fi picker that lists the phone's scan and
 * returns the chosen network, a note screen closed by its action button, and an info screen
 * started with a camera extra. The picker test builds three picker instances that share one
 * application WifiManager shadow. Connection info, scan results and the enabled-network record set
 * in earlier steps are still there for later ones. Broadcast receivers only run once the main
 * looper is idled.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.wlan.WifiConfigScreensTest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The phone-side Wi-Fi picker, the cable-setup note and the TXB info screen (started by intent). */
@RunWith(RobolectricTestRunner.class)
public class WifiListScreensTest {

    @Test
    public void changeWifiListsTheScanAndReturnsTheConnectedNetwork() throws Exception {
        // Instance a gets the scan broadcast before phoneSees has supplied any results, and that
        // is expected to end in the err_scan_wifi toast.
        ChangeWifiActivity_ a = Robolectric.buildActivity(ChangeWifiActivity_.class).setup().get();
        WifiManager wifi = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
        ScanResult home = WifiConfigScreensTest.ap("HomeNet", "[WPA2-PSK-CCMP][ESS]");
        // The connection info copies the SSID and BSSID of the HomeNet scan result, so the
        // connected network is the same access point as that scan row.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID(home.BSSID);
        shadowOf(wifi).setConnectionInfo(info);
        a.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.err_scan_wifi), VideoActivityTest.lastToast());

        // Instance b receives the two-network scan; the row text must start with HomeNet, and
        // tapping row 0 must finish b with RESULT_OK and the ScanResult under the "connect" extra.
        ChangeWifiActivity_ b = Robolectric.buildActivity(ChangeWifiActivity_.class).setup().get();
        WifiConfigScreensTest.phoneSees(home, WifiConfigScreensTest.ap("Cafe", "[ESS]"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = b.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(TxbTest.rows(list).startsWith("HomeNet"));
        list.performItemClick(null, 0, 0);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertEquals("HomeNet", ((ScanResult) shadowOf(b).getResultIntent().getParcelableExtra("connect")).SSID);

        // Another network, with its password: the networks are enabled again at the next state, not the cached one.
        Intent state = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Sent sticky on a before c exists, so c gets this CONNECTED state as a cached broadcast
        // when it registers; the true flag checked below shows that this alone does not re-enable
        // the networks.
        a.sendStickyBroadcast(state);
        ChangeWifiActivity_ c = Robolectric.buildActivity(ChangeWifiActivity_.class).setup().get();
        WifiConfigScreensTest.phoneSees(home, WifiConfigScreensTest.ap("Cafe", "[ESS]"));
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) c.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        TxbTest.clickDialogButton(c, R.string.done_action);
        assertTrue(shadowOf(wifi).getLastEnabledNetwork().second);
        // Only a fresh, non-sticky state broadcast makes the flag false, meaning enableNetwork ran
        // again without disabling the others.
        c.sendBroadcast(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(wifi).getLastEnabledNetwork().second);
    }

    @Test
    public void fakeWifiSetClosesOnOk() {
        // No intent is needed; the btnAction click alone must finish the screen.
        FakeWifiSetActivity a = Robolectric.buildActivity(FakeWifiSetActivity.class).setup().get();
        a.findViewById(R.id.btnAction).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void txbInfoTakesItsCameraAndShowsItsList() {
        // The intent builder only needs some context, here a separate FakeWifiSetActivity; what
        // matters is the cameraInfo extra, which the screen must keep in its cameraInfo field
        // while its list is shown.
        TxbInfoActivity_ a = Robolectric.buildActivity(TxbInfoActivity_.class,
                TxbInfoActivity_.intent(Robolectric.setupActivity(FakeWifiSetActivity.class)).cameraInfo(TxbTest.camera("TXB1", "5")).get()).setup().get();
        assertEquals("TXB1", a.cameraInfo.getCamerain());
        assertNotNull(a.listview);
        assertTrue(a.listview.isShown());
    }
}
