package com.torbetra.android.ui;

import android.os.Bundle;

import com.torbetra.android.data.SharedPreferenceManager;
import com.torbetra.android.ui.auth.LoginActivity;
import com.torbetra.android.ui.table.TabContainer;

/**
 * Launcher: opens the main screen for a stored user, otherwise the login screen.
 */
public class MainActivity extends ManagedActivity {
    public static final String LOGGER = "Torbetra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // checkUserExists also posts the stored token and user to UserManager.
        startActivity(SharedPreferenceManager.checkUserExists(this) ? TabContainer.class : LoginActivity.class, null);
        finish();
    }
}
