/*
 * Checks the launcher's routing. With no saved user it opens LoginActivity. After a successful
 * sign-in has saved a user, it opens TabContainer and loads that user into UserManager. In both
 * cases the launcher finishes itself. The server starts once per class and is reset before each
 * test.
 */
package com.torbetra.android.ui;

import com.torbetra.android.TestSupport;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.ui.auth.LoginActivity;
import com.torbetra.android.ui.table.TabContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        TestSupport.server().reset();
    }

    @Test
    public void withNoSavedUserOpensLoginAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withSavedUserOpensTabsAndLoadsThatUser() {
        // An approved login saves the user; the launcher finds it and loads it into UserManager.
        TestSupport.signedIn();
        // Clearing the in-memory user means the check on getCurrentUser can pass only if the
        // launcher read the saved user back.
        UserManager.getInstance().clearCurrentUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.nextStarted(main, TabContainer.class);
        assertTrue(main.isFinishing());
        assertEquals(TestSupport.APPROVED, UserManager.getInstance().getCurrentUser().mobile);
    }
}
