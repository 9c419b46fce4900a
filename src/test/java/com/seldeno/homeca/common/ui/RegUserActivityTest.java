/*
 * Robolectric tests of sign-up through RegUserActivity against the back end that agreedBackEnd
 * prepares. filled types the email and phone, asks for a code, reads it back with sentCode and
 * types matching passwords, so the tests only press reg. Each phone ends in four digits taken from
 * System.nanoTime, so runs rarely reuse an account.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.AccountScreens.*;
import static com.seldeno.homeca.common.ui.LoginActivityTest.sentCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtevan.sjkd.lsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import homeca.server.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class RegUserActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void backEnd() throws Exception {
        agreedBackEnd();
    }

    /** The registration screen filled in, with the code the phone got. */
    private RegUserActivity filled(String email, String phone) throws Exception {
        RegUserActivity screen = Robolectric.buildActivity(RegUserActivity.class).setup().get();
        type(screen, R.id.email, email);
        type(screen, R.id.tel, phone);
        screen.findViewById(R.id.btgetcode).performClick();
        assertEquals(app.getString(R.string.getResetCodeTaskSuccess), toast(5000));
        // The code is read back from the back end for this phone, with the purpose argument "2".
        type(screen, R.id.code, sentCode(phone, "2"));
        type(screen, R.id.pwd, "abc12345");
        type(screen, R.id.repwd, "abc12345");
        return screen;
    }

    @Test
    public void registerThenEnterTheAppLoggedIn() throws Exception {
        // nanoTime % 10000 padded to four digits; a remainder of 42 gives 13912340042.
        String phone = "1391234" + String.format("%04d", System.nanoTime() % 10000);
        String email = "u" + phone + "@example.com";
        RegUserActivity screen = filled(email, phone);
        screen.findViewById(R.id.reg).performClick();
        // Waits up to 8 s for MainActivity_ to start, then checks that the back end holds the
        // account with this phone.
        assertEquals(MainActivity_.class.getName(), startedName(8000));
        assertTrue(screen.isFinishing());
        assertTrue(TestBackEnd.test("account?usercelid=" + email).contains("phone=" + phone));
    }

    @Test
    public void registrationRefusals() throws Exception {
        String phone = "1391235" + String.format("%04d", System.nanoTime() % 10000);
        RegUserActivity screen = filled("taken" + phone + "@example.com", phone);
        // Creates an account with the typed email after the form is filled, so pressing reg meets
        // the taken-account refusal.
        TestBackEnd.test("account?usercelid=taken" + phone + "@example.com&password=x");
        screen.findViewById(R.id.reg).performClick();
        assertEquals(app.getString(R.string.accounthave), toast(5000));

        type(screen, R.id.email, "new" + phone + "@example.com");
        // A code that can never match gives the general registration error.
        type(screen, R.id.code, "999999x");
        screen.findViewById(R.id.reg).performClick();
        assertEquals(app.getString(R.string.errreguser), toast(5000));

        // A malformed email is refused, and the wait for this toast is shorter than for the server
        // refusals.
        type(screen, R.id.email, "not-an-address");
        screen.findViewById(R.id.reg).performClick();
        assertEquals(app.getString(R.string.errEmail), toast(1000));
    }
}
