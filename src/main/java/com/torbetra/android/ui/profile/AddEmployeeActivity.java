/*
 * Shows the add-employee screen; onCreate sets its title from a string resource and inflates its
 * layout, and the class does nothing else.
 */
package com.torbetra.android.ui.profile;

import android.os.Bundle;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;

/**
 * 员工相关activity
 */
public class AddEmployeeActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.add_employees);
        setContentView(R.layout.add_employee_activity);
    }
}
