/*
 * Robolectric tests for registration against the shared test server. They cover the SMS code
 * request and its countdown button, the local input checks, a wrong code, and the agreement and
 * intro pages of WebViewActivity. The test server prints each code it sends to System.out. smsCode
 * captures that output to read the code back, and requestCode and submit then drive the screen
 * with it. setUp resets the server and builds a fresh RegisterActivity before every test, and the
 * first test replaces it with the screen opened from login.
 */
package com.torbetra.android.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.data.SharedPreferenceManager;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.ui.support.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private static final String MOBILE = "13900000001";
    /**
     * Rebuilt by setUp for each test, and replaced in the first test by the screen login opens.
     */
    private RegisterActivity register;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() {
        TestSupport.server().reset();
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * Sets the whole text in one call; text-change listeners on the field still run, as setText
     * notifies them.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the request with System.out captured and returns the code the stand-in logs as sent. */
    static String smsCode(String mobile, String kind, Runnable request) {
        // Keeps the original stream both to restore it and to keep echoing output while capturing.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Tees every byte to the real stream and to the buffer. The method is synchronized so
        // bytes from other threads reach both streams in the same order, and autoflush is on.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public synchronized void write(int b) {
                out.write(b);
                log.write(b);
            }
        }, true));
        // The mobile and kind are inserted literally, and group 1 takes exactly six digits. For
        // example, "[shop-api] SMS to 13900000001 (regist): 123456" yields "123456".
        Pattern line = Pattern.compile("\\[shop-api] SMS to " + mobile + " \\(" + kind + "\\): (\\d{6})");
        // A one-element array lets the lambda store the code, since a captured local must be
        // effectively final.
        String[] code = new String[1];
        try {
            request.run();
            TestSupport.waitFor(() -> {
                Matcher m = line.matcher(log.toString());
                // The assignment stores the match. group(1) of a successful match is never null,
                // so the condition is true as soon as the line appears.
                return m.find() && (code[0] = m.group(1)) != null;
            });
        } finally {
            // Restores System.out even when the request or the wait throws.
            System.setOut(out);
        }
        // The result of waitFor is ignored, so this assertion is what reports a code that never
        // appeared.
        assertNotNull("no SMS code for " + mobile, code[0]);
        return code[0];
    }

    private String requestCode() {
        type(register, R.id.register_mobile_et, MOBILE);
        // "regist" is the kind the server logs for registration codes.
        String code = smsCode(MOBILE, "regist", () -> register.findViewById(R.id.register_identify).performClick());
        assertTrue(TestSupport.toastShown(register.getString(R.string.identify_number_get_success)));
        return code;
    }

    private void submit(String code, String pwd) {
        type(register, R.id.register_identify_et, code);
        type(register, R.id.register_pwd_et, pwd);
        register.findViewById(R.id.register_btn).performClick();
    }

    @Test
    public void registerWithTheSmsCodeStoresTokenAndOpensImproveInformation() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        register = TestSupport.open(login, RegisterActivity.class);
        String code = requestCode();
        // Clearing the token first means the token checked below can only come from the
        // registration response.
        UserManager.getInstance().clearToken();
        submit(code, "abc123");
        assertTrue(TestSupport.toastShown(register.getString(R.string.register_success)));
        TestSupport.nextStarted(register, ImproveInformation.class);
        assertTrue(register.isFinishing());
        String token = UserManager.getInstance().getToken();
        assertFalse(token.isEmpty());
        // The new token is also written to preferences.
        assertEquals(token, SharedPreferenceManager.getTokenFromSharedPreference(register));
        // The account exists and, having no org yet, is sent to complete it.
        TestSupport.nextStarted(TestSupport.signIn(MOBILE, "abc123"), ImproveInformation.class);
    }

    @Test
    public void codeButtonCountsDownSixtySecondsThenComesBack() {
        Button button = (Button) register.findViewById(R.id.register_identify);
        String label = button.getText().toString();
        type(register, R.id.register_mobile_et, MOBILE);
        button.performClick();
        assertFalse(button.isEnabled());
        // The first countdown tick is posted to the main looper and only runs once it is idled.
        shadowOf(getMainLooper()).idle();
        assertEquals(register.getString(R.string.count_down_seconds, 60), button.getText().toString());
        // After 59 more seconds the label reads 1, so the count drops by one each second from 60.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(register.getString(R.string.count_down_seconds, 1), button.getText().toString());
        // One more second ends the countdown, restoring the label and re-enabling the button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(label, button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void refusedCodeRequestGivesTheButtonBack() {
        Button button = (Button) register.findViewById(R.id.register_identify);
        String label = button.getText().toString();
        // This number already has an account (it signs in as the pending org), and the server
        // refuses a registration code for it.
        type(register, R.id.register_mobile_et, "13800000002");
        button.performClick();
        assertTrue(TestSupport.toastShown(register.getString(R.string.identify_number_get_fail)));
        assertTrue(button.isEnabled());
        assertEquals(label, button.getText().toString());
    }

    @Test
    public void inputChecksShowTheirToastAndSendNothing() {
        // With everything empty, the mobile check comes first.
        register.findViewById(R.id.register_btn).performClick();
        assertEquals(register.getString(R.string.need_phone), ShadowToast.getTextOfLatestToast());
        // Ten digits fail the format check, and the button stays enabled because no countdown
        // starts.
        type(register, R.id.register_mobile_et, "1390000000");
        register.findViewById(R.id.register_identify).performClick();
        assertEquals(register.getString(R.string.phone_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(register.findViewById(R.id.register_identify).isEnabled());

        // A real code request comes first so the later submits get past the mobile checks.
        requestCode();
        // Parallel to toasts: empty code, a five-digit code, then the same password rules as the
        // login screen.
        String[][] cases = {{"", "abc123"}, {"12345", "abc123"}, {"123456", ""}, {"123456", "abc12"}, {"123456", "abc12!"}};
        int[] toasts = {R.string.need_identify, R.string.identify_number_incorrect, R.string.need_pwd,
                R.string.pwd_short, R.string.pwd_incorrect};
        for (int i = 0; i < cases.length; i++) {
            submit(cases[i][0], cases[i][1]);
            assertEquals(register.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void wrongCodeIsRefusedAndANewCodeIsNeeded() {
        String code = requestCode();
        // Picks a six-digit code that is sure to differ from the real one.
        submit(code.equals("000000") ? "111111" : "000000", "abc123");
        assertTrue(TestSupport.toastShown(register.getString(R.string.register_fail)));
        assertNull(shadowOf(register).getNextStartedActivity());
        // Resubmitting the real code now gives need_phone, the toast an empty mobile field gives,
        // so the refused attempt means a new code request is needed.
        submit(code, "abc123");
        assertEquals(register.getString(R.string.need_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementShowsThePageShippedWithTheAppAndAnIntroItsUrl() throws Exception {
        register.findViewById(R.id.register_agreement_tv).performClick();
        Intent intent = TestSupport.nextStarted(register, WebViewActivity.class);
        // The web_tag extra selects which page WebViewActivity loads.
        assertEquals("user_agreement", intent.getStringExtra("web_tag"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        // Strips the asset URL prefix to get the asset path and reads the bundled page itself.
        try (InputStream page = web.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<title>用户协议</title>"));
        }

        url = TestSupport.server().baseUrl() + "static/intro.html";
        // Reuses the intent with the intro tag, which loads whatever URL the function_intro extra
        // carries.
        intent.putExtra("web_tag", "function_intro").putExtra("function_intro", url);
        web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
