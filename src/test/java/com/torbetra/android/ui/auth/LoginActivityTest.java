/*
 * Robolectric tests for the login screen against the shared test server, reset before each test.
 * Seeded accounts are told apart by mobile number: approved, pending, failed and without an org.
 * The tests check local input checks, which screen each org state leads to, what is persisted to
 * shared preferences, and wrong-password handling. The last test checks that DrawableEditText
 * shows its clear icon when built without a location attribute.
 */
package com.torbetra.android.ui.auth;

import android.app.Activity;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.customer_view.DrawableEditText;
import com.torbetra.android.data.SharedPreferenceManager;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.table.TabContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torbetra.android.TestSupport.PASSWORD;
import static com.torbetra.android.TestSupport.signIn;
import static com.torbetra.android.ui.auth.RegisterActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        // Reset so each test starts from the seeded accounts and no earlier login affects it.
        TestSupport.server().reset();
    }

    @Test
    public void approvedUserIsSavedAndOpensTabs() {
        LoginActivity login = signIn(TestSupport.APPROVED, PASSWORD);
        TestSupport.nextStarted(login, TabContainer.class);
        assertTrue(SharedPreferenceManager.checkUserExists(login));
        User saved = SharedPreferenceManager.getCurrentUserFromSharedPreference(login);
        assertEquals(TestSupport.APPROVED, saved.mobile);
        assertEquals("success", saved.org.status);
        // The persisted user has an empty password, so the password is not written to preferences.
        assertEquals("", saved.pwd);
        // The token written to preferences matches the one UserManager holds in memory.
        assertEquals(saved.token, UserManager.getInstance().getToken());
    }

    @Test
    public void inputChecksShowTheirToastAndSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // cases and toasts are parallel: row i is typed, and toasts[i] must be the latest toast.
        // The rows are an empty phone, a number starting "12", an empty password, five characters
        // (too short) and six characters with "!" (a rejected character).
        String[][] cases = {{"", PASSWORD}, {"12800000001", PASSWORD},
                {TestSupport.APPROVED, ""}, {TestSupport.APPROVED, "abc12"}, {TestSupport.APPROVED, "abc12!"}};
        int[] toasts = {R.string.need_phone, R.string.phone_incorrect, R.string.need_pwd,
                R.string.pwd_short, R.string.pwd_incorrect};
        for (int i = 0; i < cases.length; i++) {
            type(login, R.id.login_phone, cases[i][0]);
            type(login, R.id.login_pass, cases[i][1]);
            login.findViewById(R.id.login_btn).performClick();
            assertEquals(login.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // No dialog and no started activity show that none of the cases got past the local checks.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Signs in on the screen and opens the screen it leads to. */
    private static <T extends Activity> T attempt(LoginActivity login, String mobile, Class<T> next) {
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_pass, PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Builds the next screen from the exact intent the login started, so it sees the same
        // extras it would on a device.
        return Robolectric.buildActivity(next, TestSupport.nextStarted(login, next)).setup().get();
    }

    /** Pending and failed orgs see their audit state (failed with its reason), no org completes it. */
    @Test
    public void orgStateChoosesTheNextScreenAndOnlyApprovedIsSaved() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One login screen is reused for all three attempts, each click starting a new activity.
        AuditStateActivity pending = attempt(login, "13800000002", AuditStateActivity.class);
        String shown = TestSupport.texts(pending.getWindow().getDecorView());
        // A pending org shows the pending text and no reason label.
        assertTrue(shown, shown.contains(pending.getString(R.string.audit_state_pending)) && !shown.contains("原因"));

        AuditStateActivity failed = attempt(login, "13800000003", AuditStateActivity.class);
        shown = TestSupport.texts(failed.getWindow().getDecorView());
        assertTrue(shown, shown.contains(failed.getString(R.string.audit_state_fail)));
        // A failed org shows the reason text held by the server for that account.
        assertTrue(shown, shown.contains("原因：营业执照照片不清晰，请重新上传"));
        // The back button returns to login and finishes the audit screen.
        failed.findViewById(R.id.audit_back_btn).performClick();
        TestSupport.nextStarted(failed, LoginActivity.class);
        assertTrue(failed.isFinishing());

        // The account without an org is sent to complete it and becomes the current user in
        // memory.
        attempt(login, ImproveInformationTest.NO_ORG, ImproveInformation.class);
        assertEquals(ImproveInformationTest.NO_ORG, UserManager.getInstance().getCurrentUser().mobile);
        // None of the three non-approved logins was persisted.
        assertFalse(SharedPreferenceManager.checkUserExists(login));
    }

    @Test
    public void wrongPasswordShowsLoginFail() {
        // The password passes the local checks but not the server's, so the failure toast is the
        // server-side one.
        LoginActivity login = signIn(TestSupport.APPROVED, "abc999");
        assertTrue(TestSupport.toastShown(login.getString(R.string.login_fail)));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SharedPreferenceManager.checkUserExists(login));
    }

    /** A field declared without a location, or built in code, shows the clear icon on the right. */
    @Test
    public void fieldWithoutLocationAttributeShowsTheClearIconOnTheRight() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Covers both construction paths: an empty attribute set, and null attributes with default
        // style 0.
        DrawableEditText[] fields = {new DrawableEditText(login, Robolectric.buildAttributeSet().build()),
                new DrawableEditText(login, null, 0)};
        for (DrawableEditText field : fields) {
            field.setText("1");
            // Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right,
            // bottom).
            assertNotNull(field.getCompoundDrawables()[2]);
        }
    }
}
