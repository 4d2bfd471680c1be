package com.torbetra.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.torbetra.android.ui.auth.LoginActivity;
import com.torbetra.android.ui.table.TabContainer;
import com.torbetra.stub.shopapi.ShopApiServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the shop API stand-in in this JVM, waiting for replies on the main
 * looper, and following the screens the app opens.
 */
public final class TestSupport {
    public static final String APPROVED = "13800000001";
    public static final String PASSWORD = "abc123";

    private static ShopApiServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once and points the app at it; call it from @BeforeClass, before the app
     * loads ServiceGenerator.
     */
    public static synchronized ShopApiServer server() {
        if (server == null) {
            server = ShopApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Robolectric empties every looper's queue between tests, so a picture still loading when a
     * test ended never completes. Picasso lives on in its static field and would attach later loads
     * of the same picture to that load, so a test that waits for pictures starts with a new one.
     */
    public static void newPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** Runs the main looper until the condition holds; false after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for the next screen the activity starts, checks its class and returns the intent. */
    public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the next screen the activity starts, as the host would. */
    public static <T extends Activity> T open(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, nextStarted(from, expected)).setup().get();
    }

    /** Signs in through LoginActivity as a user would; the caller waits for the screen it opens. */
    public static LoginActivity signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_pass)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Signs in as the approved merchant and waits for the main screen the app opens. */
    public static Intent signedIn() {
        return nextStarted(signIn(APPROVED, PASSWORD), TabContainer.class);
    }

    /** Pulls the list down past the refresh distance, as a finger would, and lets go. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1000; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(layout.isRefreshing());
        // The spinner's move to its place ends in a drawn frame, which tells the layout to refresh;
        // this host draws no frames, so the end is signalled as that frame would.
        View spinner = layout.getChildAt(1);
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }

    /**
     * With the connection dropped, the list shown to its end fails to load more and its loading
     * row goes away again; back online and shown to its end once more, it appends the next page.
     */
    public static void failedLoadMoreThenNextPage(RecyclerView list, int rows, int withNextPage) {
        server().offline(true);
        assertTrue(waitFor(() -> {
            list.scrollBy(0, 100000);
            return "获取信息失败！".equals(ShadowToast.getTextOfLatestToast());
        }));
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == rows));
        server().offline(false);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == withNextPage));
    }

    /** Waits until a toast with this text shows. */
    public static boolean toastShown(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Every text shown in the view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
