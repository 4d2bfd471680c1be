/*
 * Drives AccountManager and UserManager calls against the local shop API server and checks the
 * events they post on the App's bus. Each test seeds a token or builds a request, then calls
 * through await. await registers a fresh Events subscriber, runs the call, pumps the main looper
 * until a result event arrives, and unregisters. The server starts once per class and is reset
 * before each test. After each test the server goes back online and the token is cleared, so no
 * test inherits another's session.
 */
package com.torbetra.android.service;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.TestSupport;
import com.torbetra.android.data.account.AccountManager;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.events.HTTPErrorResponse401Event;
import com.torbetra.android.events.UserLoginResultEvent;
import com.torbetra.android.events.metaservice.MetadataVersionsResultEvent;
import com.torbetra.android.models.LoginUser;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.utils.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ApiPlumbingTest {
    /**
     * Keeps the latest result event of either watched type, plus any 401 event. Fields stay null
     * until such an event is posted.
     */
    public static class Events {
        BaseEvent<?> result;
        HTTPErrorResponse401Event unauthorized;

        @Subscribe
        public void login(UserLoginResultEvent e) {
            result = e;
        }

        @Subscribe
        public void version(MetadataVersionsResultEvent e) {
            result = e;
        }

        @Subscribe
        public void unauthorized(HTTPErrorResponse401Event e) {
            unauthorized = e;
        }
    }

    /**
     * Replaced on each await, so an event from an earlier call can't satisfy the next wait.
     */
    private Events events = new Events();

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        TestSupport.server().reset();
    }

    @After
    public void dropToken() {
        TestSupport.server().offline(false);
        UserManager.getInstance().clearToken();
    }

    /**
     * Registration comes before the call so that a reply posted quickly is still seen; the wait
     * gives up after the 10 s that waitFor allows.
     */
    private BaseEvent<?> await(Runnable call) {
        events = new Events();
        App.getInstance().registerSubscriber(events);
        call.run();
        assertTrue("no result event", TestSupport.waitFor(() -> events.result != null));
        App.getInstance().unregisterSubscriber(events);
        return events.result;
    }

    @Test
    public void badSignatureIsRefusedAsFailure() {
        LoginUser body = new LoginUser();
        body.user = new User();
        body.user.mobile = TestSupport.APPROVED;
        body.user.pwd = TestSupport.PASSWORD;
        SHA1 sh1 = MD5.encryptToSHA();
        // The random number is changed after the signature was computed from it, so time, number
        // and signature no longer agree and the server refuses the login.
        body.time = "" + sh1.time;
        body.randomNumber = "" + (sh1.randomNumber + 1);
        body.signature = sh1.signature;
        BaseEvent<?> event = await(() -> AccountManager.getInstance().userLogin(body));
        assertTrue(event.isFail());
        assertEquals("签名错误", event.getEr().errormsg);
    }

    @Test
    public void rawTokenIsTakenAtOnceAndVersionIsDelivered() {
        // The stand-in looks the Authorization value up as is: a prefix would meet a 401 first.
        UserManager.getInstance().setToken("seed-token-13800000001");
        BaseEvent<?> event = await(() -> AccountManager.getInstance().getVersionInfo());
        // No 401 event shows that the token was accepted on the first request.
        assertNull(events.unauthorized);
        assertFalse(event.isFail());
        assertEquals("1.2.0", ((MetadataVersionsResultEvent) event).getResult().version);
    }

    @Test
    public void unauthorizedReachesTheCallerAsFailureWithTheErrorBody() {
        UserManager.getInstance().setToken("expired-token");
        BaseEvent<?> event = await(() -> AccountManager.getInstance().getVersionInfo());
        // The 401 body reaches both the dedicated 401 event and the caller's own result event,
        // carrying the same message.
        assertEquals("请先登录", events.unauthorized.errorResponse.errormsg);
        assertTrue(event instanceof MetadataVersionsResultEvent);
        assertTrue(event.isFail());
        assertEquals("请先登录", event.getEr().errormsg);
    }

    @Test
    public void networkFailureReachesTheCallerAsFailureAndEndsTheCallback() {
        UserManager.getInstance().setToken("seed-token-13800000001");
        TestSupport.server().offline(true);
        BaseEvent<?> event = await(() -> AccountManager.getInstance().getVersionInfo());
        assertTrue(event instanceof MetadataVersionsResultEvent);
        assertTrue(event.isFail());
        assertEquals("请求失败！", event.getEr().errormsg);
        // The callback no longer listens: a later 401 leaves the delivered event as it is.
        App.getInstance().postEvent(new HTTPErrorResponse401Event(new ErrorResponse()));
        assertEquals("请求失败！", event.getEr().errormsg);
    }

    public static class Profiles {
        final List<User> users = new ArrayList<>();

        /**
         * Takes any BaseEvent and keeps only those whose result is a User, so both profile calls
         * are counted whatever event class they post.
         */
        @Subscribe
        public void any(BaseEvent<?> e) {
            if (e.getResult() instanceof User) {
                users.add((User) e.getResult());
            }
        }
    }

    @Test
    public void ownAndOtherProfilesAreFetched() {
        UserManager.getInstance().setToken("seed-token-13800000001");
        Profiles profiles = new Profiles();
        App.getInstance().registerSubscriber(profiles);
        UserManager.getInstance().getProfileUserInfo();
        // Waiting for the first profile before asking for the second fixes the list order: index 0
        // is the own profile and index 1 is user 2.
        assertTrue(TestSupport.waitFor(() -> profiles.users.size() == 1));
        UserManager.getInstance().getProfileByUserId(2);
        assertTrue(TestSupport.waitFor(() -> profiles.users.size() == 2));
        App.getInstance().unregisterSubscriber(profiles);
        assertEquals(TestSupport.APPROVED, profiles.users.get(0).mobile);
        assertEquals("13800000002", profiles.users.get(1).mobile);
    }
}
