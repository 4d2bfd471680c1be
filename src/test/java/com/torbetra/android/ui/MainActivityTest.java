package com.torbetra.android.ui;

import com.torbetra.android.TestSupport;
import com.torbetra.android.ui.auth.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void withNoSavedUserOpensLoginAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.nextStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
