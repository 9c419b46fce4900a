/*
 * Checks which URL each of three web-page screens loads into its WebView, first with the addresses
 * set through system properties and then with those properties cleared. Both tests go through
 * loaded, which builds a screen from its intent and reads the last URL the WebView shadow
 * recorded. The properties are process-wide, so each test sets or clears all three itself instead
 * of relying on test order.
 */
package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixtevan.sjkd.lsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * The full create/start/resume setup lets the screen issue its load before the shadow is read;
     * the layout must hold a WebView under R.id.webView or the cast fails.
     */
    private static String loaded(Class<? extends Activity> screen, Intent intent) {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void microClassMySiteAndBusinessPagesOpenFromTheirSettings() {
        // The loopback address on port 1 is only compared as text, so nothing is fetched.
        System.setProperty("homeca.weike.url", "http://127.0.0.1:1/weike/Home/Index");
        System.setProperty("homeca.mysite.url", "http://127.0.0.1:1/mysite");
        System.setProperty("homeca.businessyst.url", "http://127.0.0.1:1/business");
        // Only this page gets a query: the camerain value CAM1 from the intent is appended to the
        // configured base as uid=CAM1.
        assertEquals("http://127.0.0.1:1/weike/Home/Index?uid=CAM1",
                loaded(WeikeActivity_.class, WeikeActivity_.intent(RuntimeEnvironment.getApplication()).camerain("CAM1").get()));
        assertEquals("http://127.0.0.1:1/mysite", loaded(MySiteActivity_.class, MySiteActivity_.intent(RuntimeEnvironment.getApplication()).get()));
        assertEquals("http://127.0.0.1:1/business",
                loaded(BusinessYstActivity_.class, BusinessYstActivity_.intent(RuntimeEnvironment.getApplication()).get()));
    }

    @Test
    public void scriptPagesOpenOverHttpsByDefault() {
        // With the properties cleared each screen falls back to its built-in address, and only the
        // scheme is checked.
        System.clearProperty("homeca.weike.url");
        System.clearProperty("homeca.mysite.url");
        System.clearProperty("homeca.businessyst.url");
        String weike = loaded(WeikeActivity_.class, WeikeActivity_.intent(RuntimeEnvironment.getApplication()).camerain("CAM1").get());
        String mySite = loaded(MySiteActivity_.class, MySiteActivity_.intent(RuntimeEnvironment.getApplication()).get());
        String business = loaded(BusinessYstActivity_.class, BusinessYstActivity_.intent(RuntimeEnvironment.getApplication()).get());
        assertTrue(weike, weike.startsWith("https://"));
        assertTrue(mySite, mySite.startsWith("https://"));
        assertTrue(business, business.startsWith("https://"));
    }
}
