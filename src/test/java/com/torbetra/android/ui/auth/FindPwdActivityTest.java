/*
 * Exercises password recovery on FindPwdActivity against the local server. One test resets a
 * password; the new password then signs in and the old one is refused. The other uses an
 * unregistered number and checks that the server's message is shown. Each test resets the server
 * and builds a fresh FindPwdActivity; the first test replaces it with the one the login screen
 * opens.
 */
package com.torbetra.android.ui.auth;

import android.widget.Button;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.torbetra.android.ui.auth.RegisterActivityTest.type;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {
    /**
     * Reuses ImproveInformationTest's number; signing in with it leads to ImproveInformation
     * rather than the tabs.
     */
    private static final String MOBILE = ImproveInformationTest.NO_ORG;
    private FindPwdActivity find;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
    }

    /**
     * Fills in the code and the new password, then presses submit; the mobile field keeps whatever
     * the caller typed.
     */
    private void submit(String code, String pwd) {
        type(find, R.id.find_pwd_identify_et, code);
        type(find, R.id.find_pwd_pwd_et, pwd);
        find.findViewById(R.id.find_pwd_btn).performClick();
    }

    @Test
    public void resetPasswordThenTheNewOneWorksAtLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        find = TestSupport.open(login, FindPwdActivity.class);
        type(find, R.id.find_pwd_mobile_et, MOBILE);
        // smsCode presses the request-code button and returns the code the server issued to this
        // number for "forget".
        submit(RegisterActivityTest.smsCode(MOBILE, "forget", () -> find.findViewById(R.id.find_pwd_identify).performClick()), "xyz789");
        assertTrue(TestSupport.toastShown(find.getString(R.string.find_pwd_success)));
        assertTrue(find.isFinishing());
        // The new password gets past login, shown by the screen it opens; the old one must then
        // fail.
        TestSupport.nextStarted(TestSupport.signIn(MOBILE, "xyz789"), ImproveInformation.class);
        LoginActivity old = TestSupport.signIn(MOBILE, TestSupport.PASSWORD);
        assertTrue(TestSupport.toastShown(old.getString(R.string.login_fail)));
    }

    @Test
    public void unknownMobileShowsTheServerMessageAndGivesTheButtonBack() {
        Button button = (Button) find.findViewById(R.id.find_pwd_identify);
        String label = button.getText().toString();
        type(find, R.id.find_pwd_mobile_et, "13900000002");
        button.performClick();
        // The button stays disabled while the request is pending, then comes back enabled with its
        // original label after the server's error toast.
        assertFalse(button.isEnabled());
        assertTrue(TestSupport.toastShown("该手机号未注册"));
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText().toString());
        // Submitting after the failed code request is answered with the need_phone toast.
        submit("123456", "xyz789");
        assertEquals(find.getString(R.string.need_phone), ShadowToast.getTextOfLatestToast());
    }
}
