/*
 * Robolectric tests that drive the business-portal screens against a local TestBackEnd, which is
 * started before each test and becomes the target of ServerApi.baseUrl. Each test creates its own
 * account with business(), which asks the back end's test endpoint for a record under a fresh
 * phone number. It then types into the screens and clicks through them using the statically
 * imported type, toast, startedName and idle helpers. Outcomes are checked in two places: on
 * screen, as toasts compared with string resources or as started activities, and on the back end,
 * by reading the account's line with server(). BusinessOrderTest reuses business() and server().
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.AccountScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import homeca.server.TestBackEnd;
import unnamed.ActivityHelper;
import unnamed.ServerApi;

/** The business portal's accounts: login, the menu, registration, password reset and change, payout accounts. */
@RunWith(RobolectricTestRunner.class)
public class BusinessAccountTest {
    /**
     * Middle three digits of each generated phone number, raised by one per call. It is static, so
     * numbers stay distinct within one JVM. Once it passes 999, %03d prints four digits and the
     * number grows to 12 digits.
     */
    private static int next = 10;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void backEnd() throws Exception {
        // Runs before every test, so every ServerApi call made by the screens in that test goes to
        // the back end that start() reports.
        ServerApi.baseUrl = TestBackEnd.start() + "/serverapi/";
    }

    /** A new business account on the back end ("" options: under review, no password). */
    static String business(String options) throws Exception {
        // The options are appended to the query as they are. For example,
        // "&state=active&password=secret1" sends "business?phone=<new
        // number>&state=active&password=secret1", and "" leaves both state and password unset.
        String phone = phone();
        TestBackEnd.test("business?phone=" + phone + options);
        return phone;
    }

    static String phone() {
        // Always 11 digits while next stays below 1000: "1390", three counter digits, then four
        // digits from the clock. For example, next=10 and a clock remainder of 4321 give
        // "13900104321". The clock part varies the numbers from one run to the next.
        return "1390" + String.format("%03d", next++) + String.format("%04d", System.nanoTime() % 10000);
    }

    static String server(String phone) throws Exception {
        // Scans the whole listing line by line. The space after the phone stops a shorter number
        // from matching the start of a longer one. If no line matches, the method returns null, so
        // callers that call contains on the result fail with a NullPointerException.
        for (String line : TestBackEnd.test("business").split("\n")) {
            if (line.startsWith("phone=" + phone + " ")) {
                return line;
            }
        }
        return null;
    }

    private String login(String phone, String password) throws Exception {
        // Each call builds a new login screen, so the refusals in loginRefusals do not see each
        // other's typed text. The first toast within 5 s is the result, because a refused login
        // shows a message instead of starting the menu.
        LoginBusinessActivity login = Robolectric.buildActivity(LoginBusinessActivity.class).setup().get();
        type(login, R.id.account_name, phone);
        type(login, R.id.account_password, password);
        login.findViewById(R.id.login).performClick();
        return toast(5000);
    }

    @Test
    public void loginOpensTheBusinessMenuWithTheAccountsPlans() throws Exception {
        String phone = business("&state=active&password=secret1");
        LoginBusinessActivity login = Robolectric.buildActivity(LoginBusinessActivity.class).setup().get();
        type(login, R.id.account_name, phone);
        type(login, R.id.account_password, "secret1");
        login.findViewById(R.id.login).performClick();
        // A successful login starts the menu activity and closes the login screen, instead of
        // showing a toast.
        assertEquals(BussinessActivity_.class.getName(), startedName(5000));
        assertTrue(login.isFinishing());
        assertEquals(phone, new ActivityHelper(app).getValueByKey("BUSSINESS_NAME"));
        // Logging in also loads the service-plan lists into the application object. The test back
        // end's data gives three group plans and a province list that begins with the Beijing
        // entry.
        assertEquals(3, HomecaApplication.instance.getServicePlansPGroupList().size());
        assertEquals("Beijing home care", HomecaApplication.instance.getServicePlansProviceList().get(0).getName());
    }

    @Test
    public void loginRefusals() throws Exception {
        // Each refusal gets its own message: no state (under review) gives userloading, a wrong
        // password gives loginbussesinfo, a closed account gives userqu, an unknown number gives
        // nousers, and an empty account name gives loginerror6.
        assertEquals(app.getString(R.string.userloading), login(business("&password=secret1"), "secret1"));
        assertEquals(app.getString(R.string.loginbussesinfo), login(business("&state=active&password=secret1"), "secret2"));
        assertEquals(app.getString(R.string.userqu), login(business("&state=closed&password=secret1"), "secret1"));
        assertEquals(app.getString(R.string.nousers), login("13000000000", "secret1"));
        assertEquals(app.getString(R.string.loginerror6), login("", "secret1"));
    }

    @Test
    public void menuRowsOpenTheirScreensAndTheWebPage() throws Exception {
        BussinessActivity_ menu = Robolectric.buildActivity(BussinessActivity_.class).setup().get();
        ListView list = menu.findViewById(R.id.listview);
        // The labels and screens arrays are paired by index, so each label's row must start the
        // class at the same position. Reordering one array without the other breaks the test.
        int[] labels = {R.string.privateinformation, R.string.orderserach, R.string.fllowordersearch, R.string.insertorder, R.string.modifypw,
                R.string.xiaoyu};
        Class<?>[] screens = {PrivateInfoActivity.class, OrderListActivity.class, FllowOrderListActivity.class, InsertOrderActivity.class,
                ChangePasswordActivity.class, BusinessYstActivity_.class};
        for (int i = 0; i < screens.length; i++) {
            clickRow(list, app.getString(labels[i]));
            assertEquals(screens[i].getName(), startedName(1000));
        }
    }

    static void clickRow(ListView list, String label) {
        // Each row is inflated fresh through the adapter, with no view to reuse, and searched for
        // a view showing the label.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            android.view.View v = list.getAdapter().getView(row, null, list);
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            v.findViewsWithText(found, label, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Clicks the row view itself rather than going through ListView's item click, so
                // only a listener set on the row view reacts. If no row shows the label, the loop
                // ends and an AssertionError is thrown.
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    @Test
    public void registrationWithCodeAndLicencePhotoAwaitsReview() throws Exception {
        String phone = business("&state=active");
        RegBussinessActivity reg = Robolectric.buildActivity(RegBussinessActivity.class).setup().get();
        // Idling lets the screen's startup work finish. The reset then drops any toast from setup,
        // so the next toast() returns the one caused by the click.
        idle(100);
        ShadowToast.reset();
        type(reg, R.id.mobilephone, phone);
        reg.findViewById(R.id.btgetcode).performClick();
        // A number that already has an account is refused when a code is requested, before any SMS
        // code is sent.
        assertEquals(app.getString(R.string.userhave), toast(3000));

        String newPhone = phone();
        type(reg, R.id.mobilephone, newPhone);
        reg.findViewById(R.id.btgetcode).performClick();
        assertEquals(app.getString(R.string.getResetCodeTaskSuccess), toast(3000));
        type(reg, R.id.truthname, "Li Ming");
        type(reg, R.id.unitname, "Corner Shop");
        ((Spinner) reg.findViewById(R.id.provincename)).setSelection(18);
        idle(100);
        ShadowToast.reset();
        // The code "000000" is wrong, yet the first refusal is about the missing licence picture.
        // The picture is therefore checked before the code.
        type(reg, R.id.code, "000000");
        reg.findViewById(R.id.reg).performClick();
        assertEquals(app.getString(R.string.pleaseupdatepic), toast(1000));

        List<Object> exposed = new ArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        reg.findViewById(R.id.btphotopic).performClick();
        IntentForResult camera = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes an 800x600 JPEG at cache/temp.jpg before the camera result is delivered, so a
        // picture exists at that path when the screen goes on to cropping.
        File shot = new File(reg.getCacheDir(), "temp.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(reg).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The policy is put back to LAX before the assertion, so a failing assertion does not
        // leave exposure detection on for later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertTrue(exposed.toString(), exposed.isEmpty());
        // The crop is asked for a 400-pixel-wide output. The returned 400x300 bitmap keeps the 4:3
        // shape of the 800x600 shot.
        assertEquals(400, crop.intent.getIntExtra("outputX", 0));
        shadowOf(reg).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createScaledBitmap(BitmapFactory.decodeFile(shot.getPath()), 400, 300, true)));

        reg.findViewById(R.id.reg).performClick();
        // With the picture present, the wrong code from earlier is now what refuses the
        // registration.
        assertEquals(app.getString(R.string.regbusinessfail), toast(3000));
        // Reads back the code the back end issued for this number, so the next attempt uses a
        // valid code.
        type(reg, R.id.code, LoginActivityTest.sentCode(newPhone, "business1"));
        reg.findViewById(R.id.reg).performClick();
        assertEquals(app.getString(R.string.regbusinesssucc), toast(3000));
        String stored = server(newPhone);
        // The new account is stored as under review, with the typed name, unit and the province
        // from spinner position 18.
        assertTrue(stored, stored.contains("state=review name=Li Ming unit=Corner Shop province=Guangdong"));
        // The trailing space makes this match only a picture value of exactly 0, so any other
        // value shows the photo was stored.
        assertTrue(stored, !stored.contains("picture=0 "));
    }

    @Test
    public void passwordResetByCodeThenChangeInTheMenu() throws Exception {
        String phone = business("&state=active&password=secret1");
        // Puts the account's number into the application's business user before the reset screen
        // is built. The screen shows that number in its cellphone field.
        HomecaApplication.instance.getBui().setMobilePhone(phone);
        IndustryPasswordActivity reset = Robolectric.buildActivity(IndustryPasswordActivity.class).setup().get();
        assertEquals(phone, ((TextView) reset.findViewById(R.id.cellphone)).getText().toString());
        reset.findViewById(R.id.btgetcode).performClick();
        assertEquals(app.getString(R.string.getResetCodeTaskSuccess), toast(3000));
        type(reset, R.id.resetcode, "000000");
        type(reset, R.id.newpwd, "abc");
        type(reset, R.id.renewpwd, "abc");
        reset.findViewById(R.id.btok).performClick();
        // "abc" is too short. The length check answers within 1 s, before any back-end call.
        assertEquals(app.getString(R.string.pwdlength), toast(1000));
        type(reset, R.id.newpwd, "fresh123");
        type(reset, R.id.renewpwd, "fresh123");
        reset.findViewById(R.id.btok).performClick();
        // The placeholder code fails on the back end even with a valid password, so the password
        // is not changed yet.
        assertEquals(app.getString(R.string.applet_seccode_fail_tip), toast(3000));
        type(reset, R.id.resetcode, LoginActivityTest.sentCode(phone, "business2"));
        reset.findViewById(R.id.btok).performClick();
        assertEquals(app.getString(R.string.changePasswordTaskSuccess), toast(3000));
        // The trailing space makes sure the stored password is exactly fresh123.
        assertTrue(server(phone).contains("password=fresh123 "));

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The newpwd field holds the current password on this screen. After the reset that
        // password is fresh123, so secret1 is refused with pwdstate.
        type(change, R.id.newpwd, "secret1");
        type(change, R.id.renewpwd, "newer123");
        type(change, R.id.rerenewpwd, "newer123");
        change.findViewById(R.id.btok).performClick();
        assertEquals(app.getString(R.string.pwdstate), toast(3000));
        type(change, R.id.newpwd, "fresh123");
        change.findViewById(R.id.btok).performClick();
        assertEquals(app.getString(R.string.changePasswordTaskSuccess), toast(3000));
        assertTrue(server(phone).contains("password=newer123 "));
    }

    @Test
    public void payoutAccountsAreReadChangedAndSaved() throws Exception {
        String phone = business("&state=active&password=secret1");
        // "0" means the login succeeded. This direct login fills the application state that
        // PrivateInfoActivity reads, without going through the login screen.
        assertEquals("0", new ServerApi().LoginBusiness(phone, "secret1"));
        PrivateInfoActivity info = Robolectric.buildActivity(PrivateInfoActivity.class).setup().get();
        info.findViewById(R.id.submit).performClick();
        // An empty first payout account is refused locally, within 1 s.
        assertEquals(app.getString(R.string.Ypayaccnull), toast(1000));
        type(info, R.id.Ypayacc, "wallet-1");
        type(info, R.id.reacc, "wallet-2");
        type(info, R.id.Alipayacc, "online-1");
        info.findViewById(R.id.submit).performClick();
        // The payout account and its confirmation differ, so the form is refused before saving.
        assertEquals(app.getString(R.string.accnotequal), toast(1000));
        type(info, R.id.reacc, "wallet-1");
        info.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.modifysucc), toast(3000));
        // The record ends with the saved accounts and an empty last account, and paymethod=1 is
        // stored with them.
        assertTrue(server(phone).endsWith("paymethod=1 bestpay=wallet-1 alipay=online-1 weixin="));

        // Clears the cached account and logs in again. The reopened screen can then only show
        // wallet-1 if it was read back from the back end.
        HomecaApplication.instance.getBi().setBestPayAccount(null);
        assertEquals("0", new ServerApi().LoginBusiness(phone, "secret1"));
        info = Robolectric.buildActivity(PrivateInfoActivity.class).setup().get();
        assertEquals("wallet-1", ((TextView) info.findViewById(R.id.Ypayacc)).getText().toString());
        assertEquals("online-1", ((TextView) info.findViewById(R.id.Alipayacc)).getText().toString());
    }
}
