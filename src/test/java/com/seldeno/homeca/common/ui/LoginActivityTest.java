/*
 * Exercises the login screen against the test back end. It covers password, code, SIM and device
 * logins, the refusals, consent to the policy pages, and the links to other screens. Each test
 * creates its own account through the back end's test calls and drives the screen's views. It then
 * checks the toast, dialog or started activity, together with the keys the app stored through
 * ActivityHelper. The statically imported screen helpers are given a time allowance in
 * milliseconds, and sentCode polls the back end, so assertions wait for the app's background
 * requests.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.ixtevan.sjkd.lsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import homeca.server.TestBackEnd;
import unnamed.ActiveFragmentImpl;
import unnamed.ActivityHelper;
import unnamed.AppUrls;
import unnamed.CryptoUtil;
import unnamed.HttpUtil;
import unnamed.PrivacyFragment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ActivityHelper store = new ActivityHelper(app);

    @Before
    public void backEnd() throws Exception {
        // Each test starts from the back end prepared here; tests that need the consent dialog
        // clear the stored page hashes themselves.
        agreedBackEnd();
    }

    /**
     * Both fields are overwritten before the click, so each attempt sends exactly these two
     * strings, including an empty secret.
     */
    private static void login(LoginActivity_ login, String phone, String secret) {
        type(login, R.id.account_name, phone);
        type(login, R.id.account_password, secret);
        login.findViewById(R.id.login).performClick();
    }

    /** The code the back end sent, once the app's background request has reached it. */
    static String sentCode(String phone, String type) throws Exception {
        // Up to 100 tries with 50 ms of idling between them, about 5 seconds; an answer starting
        // with ERROR means the back end holds no code yet.
        for (int i = 0; i < 100; i++) {
            String code = TestBackEnd.test("code?usercelid=" + phone + "&type=" + type);
            if (!code.startsWith("ERROR")) {
                return code;
            }
            idle(50);
        }
        throw new AssertionError("no code sent to " + phone);
    }

    @Test
    public void passwordLoginOpensTheMainScreenAndKeepsTheAccount() throws Exception {
        // The second argument appends back-end flags to the new account; an empty string gives a
        // plain account.
        String phone = account("abc12345", "");
        login(loginScreen(), phone, "abc12345");
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        assertEquals("K" + phone, store.getValueByKey("username"));
    }

    @Test
    public void passwordLoginRefusals() throws Exception {
        LoginActivity_ login = loginScreen();
        // The five-digit number is refused with the phone-number message, within a shorter wait
        // than the server answers below are allowed.
        login(login, "12345", "abc12345");
        assertEquals(app.getString(R.string.errEmptyCellPhone), toast(1000));

        String phone = account("abc12345", "");
        login(login, phone, "");
        assertEquals(app.getString(R.string.loginerror7), toast(1000));
        // This is the first wrong password.
        login(login, phone, "wrong1234");
        assertEquals(app.getString(R.string.loginerror), toast(5000));
        // Three more wrong tries make four; the fifth gets the too-many-tries message, and then
        // even the right password is refused with it.
        for (int i = 0; i < 3; i++) {
            login(login, phone, "wrong1234");
            toast(5000);
        }
        login(login, phone, "wrong1234");
        assertEquals(app.getString(R.string.loginTryTooMuch), toast(5000));
        login(login, phone, "abc12345");
        assertEquals(app.getString(R.string.loginTryTooMuch), toast(5000));

        // Accounts flagged with agent 1200 or as disabled are refused with their own messages, and
        // none of the attempts in this test starts an activity.
        login(login, account("abc12345", "&agentid=1200"), "abc12345");
        assertEquals(app.getString(R.string.loginAgentErr), toast(5000));
        login(login, account("abc12345", "&disabled=1"), "abc12345");
        assertEquals(app.getString(R.string.loginerror3), toast(5000));
        assertNull(startedName(100));
    }

    @Test
    public void codeLoginWithTheCodeSentToThePhone() throws Exception {
        String phone = account("abc12345", "");
        LoginActivity_ login = loginScreen();
        Button getCode = login.findViewById(R.id.code);
        // The code button stays hidden until the login type is switched.
        assertEquals(View.GONE, getCode.getVisibility());
        login.findViewById(R.id.loginType).performClick();
        assertEquals(View.VISIBLE, getCode.getVisibility());

        type(login, R.id.account_name, phone);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        // One simulated second after the request the label reads 59, and the button stays disabled
        // during the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.delayGetResetCodeFormat, 59), getCode.getText().toString());

        // The code is read back from the back end and typed into the password field, which takes
        // the code in this mode.
        login(login, phone, sentCode(phone, "9"));
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        assertEquals("4", store.getValueByKey("login_type"));
    }

    @Test
    public void simLoginFromTheMenuThenAutoLoginAtTheNextStart() throws Exception {
        // The nanoTime remainder modulo 10^11 is appended to the prefix, e.g. 123 gives 4600123,
        // so each run registers a different subscriber id.
        String imsi = "4600" + System.nanoTime() % 100000000000L;
        account("abc12345", "&imsi=" + imsi);
        LoginActivity_ login = loginScreen();
        // No subscriber id is set yet, so the screen must not log in on its own.
        assertNull(startedName(300));

        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        // This menu item starts the SIM login, using the subscriber id set just above.
        shadowOf(login).clickMenuItem(7);
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        assertEquals("1", store.getValueByKey("login_type"));

        // A fresh login screen, with the same SIM and the stored login type, logs in without any
        // input.
        loginScreen();
        assertEquals(MainActivity_.class.getName(), startedName(5000));
    }

    @Test
    public void deviceActivationWithACodeLogsInByTheDevice() throws Exception {
        String phone = account("abc12345", "&activation=1");
        LoginActivity_ login = loginScreen();
        login(login, phone, "abc12345");
        // An account flagged for activation gets the activation dialog instead of the main screen.
        DialogFragment active = dialog(login, 5000);
        assertTrue(active instanceof ActiveFragmentImpl);

        active.getView().findViewById(R.id.btnGetCode).performClick();
        type(active.getView(), R.id.editRegCode, sentCode(phone, "6"));
        active.getView().findViewById(R.id.mSureBtn).performClick();
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        // The device token the app stored under imeiFake must now be recorded on the account at
        // the back end.
        String token = PreferenceManager.getDefaultSharedPreferences(app).getString("imeiFake", "");
        assertTrue(TestBackEnd.test("account?usercelid=" + phone), TestBackEnd.test("account?usercelid=" + phone).contains(token));
        assertEquals("2", store.getValueByKey("login_type"));
    }

    @Test
    public void anActivatedDeviceLogsInNoMoreAfterSevenDays() throws Exception {
        account("abc12345", "&imei=DEV7DAYS");
        store.saveKeyValue("login_type", "2");
        // Eight days back in milliseconds: 8 × 24 × 3600 × 1000 = 691,200,000, one day beyond the
        // seven-day limit.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imeiFake", "DEV7DAYS")
                .putString("imeiFakeTime", String.valueOf(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)).commit();
        loginScreen();
        assertNull(startedName(1000));
        // The stale token is cleared to an empty string rather than removed, since null is the
        // default asked for here.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("imeiFake", null));
    }

    @Test
    public void expiredPasswordIsPromptedAtMostThreeTimes() throws Exception {
        String phone = account("abc12345", "&pwdexpired=1");
        LoginActivity_ login = loginScreen();
        login(login, phone, "abc12345");
        DialogFragment prompt = dialog(login, 5000);
        assertTrue(shows(prompt, app.getString(R.string.pwdexpired)));
        // Acknowledging the prompt still opens the main screen and stores 1 in the pwdexpired
        // count.
        click(prompt, app.getString(R.string.action_know));
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        assertEquals("1", store.getValueByKey("pwdexpired"));

        // With the count already at three, the same login reaches the main screen without any
        // dialog click.
        store.saveKeyValue("pwdexpired", "3");
        login(loginScreen(), phone, "abc12345");
        assertEquals(MainActivity_.class.getName(), startedName(5000));
    }

    @Test
    public void codeLoginWithAnExpiredPasswordKeepsNoPasswordWhenTheChangeIsDeclined() throws Exception {
        String phone = account("abc12345", "&pwdexpired=1");
        LoginActivity_ login = loginScreen();
        login.findViewById(R.id.loginType).performClick();
        type(login, R.id.account_name, phone);
        login.findViewById(R.id.code).performClick();
        login(login, phone, sentCode(phone, "9"));
        // Declining the password change still lets the code login finish.
        click(dialog(login, 5000), app.getString(R.string.action_know));
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        // After this code login the stored password is empty.
        assertEquals("", store.getValueByKey("password"));
        assertEquals("4", store.getValueByKey("login_type"));
    }

    @Test
    public void weakPasswordLeadsToThePasswordScreen() throws Exception {
        String phone = account("abc", "");
        LoginActivity_ login = loginScreen();
        login(login, phone, "abc");
        // Confirming the weak-password dialog opens PasswordActivity instead of the main screen.
        click(dialog(login, 5000), app.getString(R.string.done_action));
        assertEquals(PasswordActivity.class.getName(), startedName(5000));
    }

    @Test
    public void otherActionsOpenTheirScreens() throws Exception {
        LoginActivity_ login = loginScreen();
        login.findViewById(R.id.forgetPwd).performClick();
        assertEquals(PasswordActivity.class.getName(), startedName(500));
        login.findViewById(R.id.regUser).performClick();
        assertEquals(RegUserActivity.class.getName(), startedName(500));
        login.findViewById(R.id.privacy2).performClick();
        // Both policy links start a page screen whose url extra is the configured address.
        Intent page = started(500);
        assertEquals(AppUrls.serviceUrl, page.getStringExtra("url"));
        login.findViewById(R.id.web).performClick();
        assertEquals(AppUrls.appUrl, started(500).getStringExtra("url"));
    }

    @Test
    public void firstStartAsksForConsentAndGoesOnOnceTheBoxIsTicked() throws Exception {
        // Clearing the stored hashes makes the screen ask for consent again.
        store.saveKeyValue("privacy_md5", "");
        store.saveKeyValue("service_md5", "");
        String imsi = "4601" + System.nanoTime() % 100000000000L;
        account("abc12345", "&imsi=" + imsi);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        LoginActivity_ login = loginScreen();
        DialogFragment consent = dialog(login, 5000);
        assertTrue(consent instanceof PrivacyFragment);
        assertTrue(shows(consent, app.getString(R.string.privacy_promp)));

        // Agreeing without ticking the box keeps the dialog open and stores no hash.
        click(consent, app.getString(R.string.agree));
        assertTrue(consent.getDialog().isShowing());
        assertEquals("", store.getValueByKey("privacy_md5"));

        consent.getView().findViewById(R.id.check).performClick();
        click(consent, app.getString(R.string.agree));
        assertEquals(MainActivity_.class.getName(), startedName(5000));
        // After consent, each stored hash equals the MD5 of its page as currently served.
        assertEquals(CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.appUrl, null), "UTF-8"), store.getValueByKey("privacy_md5"));
        assertEquals(CryptoUtil.md5Hash(HttpUtil.httpGet(AppUrls.serviceUrl, null), "UTF-8"), store.getValueByKey("service_md5"));
    }

    @Test
    public void consentDialogSurvivesTurningTheScreen() throws Exception {
        store.saveKeyValue("privacy_md5", "");
        store.saveKeyValue("service_md5", "");
        String imsi = "4603" + System.nanoTime() % 100000000000L;
        account("abc12345", "&imsi=" + imsi);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ActivityController<LoginActivity_> screen = Robolectric.buildActivity(LoginActivity_.class).setup();
        assertTrue(dialog(screen.get(), 5000) instanceof PrivacyFragment);

        // Recreating the activity acts like turning the screen; the restored dialog must keep its
        // content and still work.
        screen.recreate();
        // The restored dialog is the first fragment; the new screen's own check adds a second one later.
        DialogFragment consent = dialog(screen.get(), 5000);
        assertTrue(consent instanceof PrivacyFragment);
        assertTrue(shows(consent, app.getString(R.string.privacy_promp)));
        consent.getView().findViewById(R.id.check).performClick();
        click(consent, app.getString(R.string.agree));
        assertEquals(MainActivity_.class.getName(), startedName(5000));
    }

    @Test
    public void rememberPasswordTicksRememberAccountAndALongPressShowsTheSim() throws Exception {
        String imsi = "4602" + System.nanoTime() % 100000000000L;
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId(imsi);
        LoginActivity_ login = loginScreen();
        CheckBox account = login.findViewById(R.id.accountCheck);
        assertFalse(account.isChecked());
        // Ticking remember-password also ticks remember-account.
        login.findViewById(R.id.passCheck).performClick();
        assertTrue(account.isChecked());

        // A long press on this button opens a dialog showing the subscriber id after the imsino
        // label.
        login.findViewById(R.id.btnbusiness).performLongClick();
        assertTrue(shows(dialog(login, 1000), app.getString(R.string.imsino) + imsi));
    }
}
