/*
 * Robolectric tests for how the camera list marks each camera's cloud state. Before each test, an
 * account with two cloud-capable cameras is created on TestBackEnd, and only one of them is paid
 * through CloudStandIn. login() signs in through LoginActivity_, waits for the intent it starts,
 * and builds MainActivity_ from it. cloudIcon() then finds each camera's cloud indicator by its
 * nickname. CloudClient.appSecret is static and one test changes it, so restore() puts the saved
 * value back after every test.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixtevan.sjkd.lsb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import homeca.server.CloudStandIn;
import homeca.server.TestBackEnd;
import unnamed.ActivityHelper;
import unnamed.AppUrls;
import unnamed.CloudClient;
import unnamed.CryptoUtil;
import unnamed.HttpUtil;
import unnamed.CloudRecordFragmentTest;

/** The cloud state of each camera on the camera list. */
@RunWith(RobolectricTestRunner.class)
public class CloudStateListTest {
    /**
     * Starts at 100, so phone numbers come out as "1330000" + "100" + "0", an 11-digit
     * "13300001000". Each test takes the next value.
     */
    private static int next = 100;
    private String phone;
    private String secret;

    @Before
    public void account() throws Exception {
        String base = TestBackEnd.start();
        AppUrls.appUrl = base + "/app.html";
        AppUrls.serviceUrl = base + "/service.html";
        // the documents were agreed to before: login goes straight on
        ActivityHelper store = new ActivityHelper(RuntimeEnvironment.getApplication());
        // Stores the hashes of the exact bodies the back end serves at those URLs, under the keys
        // the app keeps them in.
        store.saveKeyValue("privacy_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.appUrl, null), "UTF-8"));
        store.saveKeyValue("service_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.serviceUrl, null), "UTF-8"));
        // Saved before any test changes it, so restore() can put back the real value.
        secret = CloudClient.appSecret;
        phone = "1330000" + (next++) + "0";
        TestBackEnd.test("account?usercelid=" + phone + "&password=abc12345");
        for (String cam : new String[] {"PAID", "UNPAID"}) {
            // Two cloud-capable cameras are named after the account, so both their ids and their
            // nicknames are known to the tests.
            TestBackEnd.test("device?camerain=" + cam + phone + "&owner=" + phone + "&nickname=" + cam + "&supportservice=cloud");
        }
        CloudStandIn.pay(phone, "PAID" + phone, 1);
    }

    @After
    public void restore() {
        CloudClient.appSecret = secret;
    }

    private MainActivity_ login() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        // Lets the login screen finish its startup before the fields are filled.
        CloudRecordFragmentTest.idle(500);
        ((EditText) login.findViewById(R.id.account_name)).setText(phone);
        ((EditText) login.findViewById(R.id.account_password)).setText("abc12345");
        login.findViewById(R.id.login).performClick();
        Intent main = null;
        // Polls the application for the started activity, up to 100 rounds of 50 ms. Login starts
        // the main screen only after its request completes.
        for (int i = 0; i < 100 && main == null; i++) {
            CloudRecordFragmentTest.idle(50);
            main = shadowOf(app).getNextStartedActivity();
        }
        MainActivity_ a = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        // Gives the main screen 2 s to load the camera list and the cloud states.
        CloudRecordFragmentTest.idle(2000);
        return a;
    }

    private static View cloudIcon(MainActivity_ main, String nick) throws InterruptedException {
        View v = CloudRecordFragmentTest.await(main, nick);
        // Climbs from the nickname's view to the first ancestor that contains a cloudState view,
        // which is the camera's own row.
        while (v.findViewById(R.id.cloudState) == null) {
            v = (View) v.getParent();
        }
        return v.findViewById(R.id.cloudState);
    }

    @Test
    public void paidCameraShowsActiveCloudOtherInactive() throws Exception {
        MainActivity_ main = login();
        View paid = cloudIcon(main, "PAID");
        View unpaid = cloudIcon(main, "UNPAID");
        assertEquals(View.VISIBLE, paid.getVisibility());
        // Both icons are visible, but only the paid camera's icon is enabled.
        assertTrue(paid.isEnabled());
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertFalse(unpaid.isEnabled());
    }

    @Test
    public void aWronglySignedStateRequestIsRefusedSoNoCloudIsActive() throws Exception {
        // Set before login, so every cloud-state request in this test is signed with the wrong
        // secret.
        CloudClient.appSecret = "not the secret";
        MainActivity_ main = login();
        assertFalse(cloudIcon(main, "PAID").isEnabled());
    }
}
