/*
 * Shows the set_user_information_activity layout inside the ManagedActivity base, with no logic of
 * its own.
 */
package com.torbetra.android.ui.functions.activity;

import android.os.Bundle;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;

public class SetUserInformationActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_user_information_activity);
    }
}
