/*
 * Shows the add-department screen: onCreate sets the title and layout and then finds the name
 * input. While the screen is in the foreground, it is registered with the application and reports
 * resume and pause to the analytics agent.
 */
package com.torbetra.android.ui.profile;

import android.os.Bundle;
import android.widget.EditText;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 企業管理-添加部门
 */
public class AddDepartmentActivity extends ManagedActivity {

    // views
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.add_department);
        setContentView(R.layout.add_department_activity);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the subscription to the time the
        // screen is visible.
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        input = (EditText) findViewById(R.id.add_department_et);
    }
}
