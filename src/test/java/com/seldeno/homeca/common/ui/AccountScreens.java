package com.seldeno.homeca.common.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.avast.android.dialogs.fragment.ProgressDialogFragment;
import com.ixtevan.sjkd.lsb.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import homeca.server.TestBackEnd;
import unnamed.ActivityHelper;
import unnamed.AppUrls;
import unnamed.CryptoUtil;
import unnamed.HttpUtil;

/** What the account tests share: the back end with the documents agreed to, and a user's view of screens. */
final class AccountScreens {
    private static int next = 100;

    /** Starts the back end; the privacy and service documents count as agreed to. */
    static void agreedBackEnd() throws Exception {
        String base = TestBackEnd.start();
        AppUrls.appUrl = base + "/app.html";
        AppUrls.serviceUrl = base + "/service.html";
        ActivityHelper store = new ActivityHelper(RuntimeEnvironment.getApplication());
        store.saveKeyValue("privacy_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.appUrl, null), "UTF-8"));
        store.saveKeyValue("service_md5", CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.serviceUrl, null), "UTF-8"));
    }

    /** A new mobile number with an account of agent 5000 on the back end ("" options for none). */
    static String account(String password, String options) throws Exception {
        String phone = "1370000" + (next++) + (System.nanoTime() % 10);
        TestBackEnd.test("account?usercelid=" + phone + "&password=" + password + options);
        return phone;
    }

    static void idle(int ms) throws InterruptedException {
        for (int i = 0; i < Math.max(1, ms / 50); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The login screen, with the phone permission granted as a user would (no prompt in the way). */
    static LoginActivity_ loginScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        idle(300);
        return login;
    }

    static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    static void type(View v, int id, String text) {
        ((TextView) v.findViewById(id)).setText(text);
    }

    /** The next screen started, waiting for background work. */
    static Intent started(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            idle(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    static String startedName(int ms) throws InterruptedException {
        Intent next = started(ms);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The text of the toast shown last (the app's toasts carry their own view), waiting for it. */
    static String toast(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            idle(50);
            if (ShadowToast.getLatestToast() != null) {
                String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
                ShadowToast.reset();
                return text;
            }
        }
        return null;
    }

    /** The dialog fragment that shows, other than a progress dialog. */
    static DialogFragment dialog(FragmentActivity a, int ms) throws InterruptedException {
        for (int i = 0; i < ms / 50; i++) {
            idle(50);
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && !(f instanceof ProgressDialogFragment) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                    return (DialogFragment) f;
                }
            }
        }
        return null;
    }

    static boolean shows(DialogFragment dialog, CharSequence text) {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static void click(DialogFragment dialog, CharSequence text) {
        ArrayList<View> found = new ArrayList<View>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button) {
                v.performClick();
                return;
            }
        }
        assertNotNull("no button " + text, null);
    }
}
