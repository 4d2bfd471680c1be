/*
 * Shows the add-position screen; onCreate only sets its title from a string resource and inflates
 * its layout.
 */
package com.torbetra.android.ui.profile;

import android.os.Bundle;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;

/**
 * 添加岗位
 */
public class AddPositionActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.add_position);
        setContentView(R.layout.add_position_activity);
    }
}
