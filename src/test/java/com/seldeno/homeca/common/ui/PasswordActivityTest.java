/*
 * Robolectric tests of password reset through PasswordActivity against the back end that
 * agreedBackEnd prepares. codeSent types a phone, asks for a code and waits for the success toast.
 * reset types the code and both passwords and presses OK, and sentCode reads the code the back end
 * sent. The refusal test reuses one screen for mismatched passwords, a wrong code, a weak password
 * and a short phone, in that order.
 */
package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.AccountScreens.*;
import static com.seldeno.homeca.common.ui.LoginActivityTest.sentCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtevan.sjkd.lsb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void backEnd() throws Exception {
        agreedBackEnd();
    }

    /** The reset screen with a code sent to the phone. */
    private PasswordActivity codeSent(String phone) throws Exception {
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        type(screen, R.id.cellphone, phone);
        screen.findViewById(R.id.btgetcode).performClick();
        assertEquals(app.getString(R.string.getResetCodeTaskSuccess), toast(5000));
        return screen;
    }

    private static void reset(PasswordActivity screen, String code, String password, String again) {
        type(screen, R.id.resetcode, code);
        type(screen, R.id.newpwd, password);
        type(screen, R.id.renewpwd, again);
        screen.findViewById(R.id.btok).performClick();
    }

    @Test
    public void resetWithTheSentCodeThenLogInWithTheNewPassword() throws Exception {
        String phone = account("abc12345", "");
        PasswordActivity screen = codeSent(phone);
        idle(1500);
        // Still disabled 1.5 s after the request.
        assertFalse(screen.findViewById(R.id.btgetcode).isEnabled());

        reset(screen, sentCode(phone, "reset"), "new12345", "new12345");
        assertEquals(app.getString(R.string.changePasswordTaskSuccess), toast(5000));
        // A successful reset finishes the screen, and the new password then logs in through to
        // MainActivity_.
        assertTrue(screen.isFinishing());

        LoginActivity_ login = loginScreen();
        type(login, R.id.account_name, phone);
        type(login, R.id.account_password, "new12345");
        login.findViewById(R.id.login).performClick();
        assertEquals(MainActivity_.class.getName(), startedName(5000));
    }

    @Test
    public void resetRefusals() throws Exception {
        String phone = account("abc12345", "");
        PasswordActivity screen = codeSent(phone);
        String code = sentCode(phone, "reset");
        reset(screen, code, "new12345", "new54321");
        assertEquals(app.getString(R.string.errUnequalPwd), toast(1000));
        // Chooses a code that cannot be the sent one: 000000 unless that was sent, in which case
        // 111111.
        reset(screen, "000000".equals(code) ? "111111" : "000000", "new12345", "new12345");
        // This refusal is the server's own text, matched literally.
        assertEquals("wrong or expired code", toast(5000));
        reset(screen, code, "abc", "abc");
        assertEquals(app.getString(R.string.weak_pwd), toast(5000));
        // None of the three refusals closes the screen.
        assertFalse(screen.isFinishing());

        // Seven digits, too few, so getting a code is refused.
        type(screen, R.id.cellphone, "1380000");
        screen.findViewById(R.id.btgetcode).performClick();
        assertEquals(app.getString(R.string.errphonelength), toast(1000));
    }
}
