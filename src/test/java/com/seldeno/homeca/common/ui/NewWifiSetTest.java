/*
 * Robolectric tests of NewWifiSetActivity_, which shows the connected Wi-Fi name, takes a password
 * and draws a QR code for the camera. onWifi fakes a connected Wi-Fi network and saves a
 * configuration whose security type the code should report. decode reads the drawn code back with
 * ZXing. Each test presses btnAction twice, once to reach the network name and once to make the
 * code, and compares the decoded WIFI:S:…;T:…;P:…; text.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixtevan.sjkd.lsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** Camera Wi-Fi by a QR code shown to the camera. */
@RunWith(RobolectricTestRunner.class)
public class NewWifiSetTest {
    private Application app;

    @Before
    public void locationAllowed() {
        app = RuntimeEnvironment.getApplication();
        // Granted before each test; recent Android versions need location permission before an app
        // can read the connected network's SSID.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void onWifi(String ssid, boolean wpa) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available active network of Wi-Fi type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connection info holds the bare name, while the saved configuration below stores it
        // in quotes as Android does.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // The connection info is the same either way, so the T: field in the code depends only on
        // this key management choice or the WEP key.
        if (wpa) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.wepKeys[0] = "\"abcde\"";
        }
        // Saving the configuration makes it visible in the shadow's list of configured networks.
        wifi.addNetwork(config);
    }

    private static String decode(ImageView image) throws Exception {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied row by row into the array that RGBLuminanceSource
        // reads.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer reduces the image to black and white, and the reader throws if it finds
        // no QR code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))))
                .getText();
    }

    @Test
    public void showsTheCurrentNetworkAndPasswordAsQrCode() throws Exception {
        onWifi("HomeNet", true);
        NewWifiSetActivity_ a = Robolectric.buildActivity(NewWifiSetActivity_.class, NewWifiSetActivity_.intent(app).get()).setup().get();
        // The first press moves on to the step that shows the network name.
        a.findViewById(R.id.btnAction).performClick();
        assertEquals("HomeNet", ((TextView) a.findViewById(R.id.text_wifi_name)).getText().toString());
        ((EditText) a.findViewById(R.id.edit_wifi_pwd)).setText("s3cret pass");
        a.findViewById(R.id.btnAction).performClick();
        // The second press shows step 3, where the code is drawn.
        assertTrue(a.findViewById(R.id.layoutStep3).isShown());
        assertEquals("WIFI:S:HomeNet;T:WPA;P:s3cret pass;", decode(a.findViewById(R.id.img_code)));
    }

    @Test
    public void chineseNetworkNameComesOutIntactInTheQrCode() throws Exception {
        // A non-ASCII name must come back unchanged from the decoded code.
        onWifi("家里的网", true);
        NewWifiSetActivity_ a = Robolectric.buildActivity(NewWifiSetActivity_.class, NewWifiSetActivity_.intent(app).get()).setup().get();
        a.findViewById(R.id.btnAction).performClick();
        ((EditText) a.findViewById(R.id.edit_wifi_pwd)).setText("s3cret pass");
        a.findViewById(R.id.btnAction).performClick();
        assertEquals("WIFI:S:家里的网;T:WPA;P:s3cret pass;", decode(a.findViewById(R.id.img_code)));
    }

    @Test
    public void wepNetworkIsMarkedWepAndAnOpenOneHasNoType() throws Exception {
        onWifi("OldNet", false);
        NewWifiSetActivity_ a = Robolectric.buildActivity(NewWifiSetActivity_.class, NewWifiSetActivity_.intent(app).get()).setup().get();
        a.findViewById(R.id.btnAction).performClick();
        ((EditText) a.findViewById(R.id.edit_wifi_pwd)).setText("abcde");
        a.findViewById(R.id.btnAction).performClick();
        assertEquals("WIFI:S:OldNet;T:WEP;P:abcde;", decode(a.findViewById(R.id.img_code)));

        // A second screen on the same WEP network with no password typed gives a code with only
        // S:, so an empty password drops both T: and P:.
        NewWifiSetActivity_ open = Robolectric.buildActivity(NewWifiSetActivity_.class, NewWifiSetActivity_.intent(app).get()).setup().get();
        open.findViewById(R.id.btnAction).performClick();
        open.findViewById(R.id.btnAction).performClick();
        assertEquals("WIFI:S:OldNet;", decode(open.findViewById(R.id.img_code)));
    }

    @Test
    public void withoutWifiTheDialogOpensWifiSettingsAndNoCodeIsMade() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the screen opens a dialog instead of reading a name.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewWifiSetActivity_ a = Robolectric.buildActivity(NewWifiSetActivity_.class, NewWifiSetActivity_.intent(app).get()).setup().get();
        TxbTest.clickDialogButton(a, R.string.done_action);
        // The dialog's done button opens the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        a.findViewById(R.id.btnAction).performClick();
        a.findViewById(R.id.btnAction).performClick();
        assertEquals(a.getString(R.string.wifi_err_wifi_name), FamilyScreens.lastToast());
        // Both presses only produce the missing-name toast, and the screen stays on step 2 with no
        // code made.
        assertTrue(a.findViewById(R.id.layoutStep2).isShown());
    }
}
