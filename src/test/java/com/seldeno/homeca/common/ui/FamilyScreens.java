package com.seldeno.homeca.common.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import homeca.server.TestBackEnd;

/** Shared steps of the device-family screen tests: a signed-in user, waiting, toasts, and the devices' side of the server. */
public final class FamilyScreens {
    private static int next = 5000;

    /** Starts the back end and signs a new account in (as the login screen leaves it); its name. */
    public static String signIn() throws Exception {
        TestBackEnd.start();
        String phone = "1380000" + (next++);
        TestBackEnd.test("account?usercelid=" + phone + "&password=abc12345");
        HomecaApplication_.getInstance().getCurrentUser().setUsername(phone);
        return phone;
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static String lastToast() {
        return VideoActivityTest.lastToast();
    }

    /** Rows of a list, headers and footers left out. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A device's own call to the back end: POST of JSON to a path of it, the reply. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackEnd.start() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }
}
