/*
 * Screen that reads the current user's organization once in onCreate and picks its texts from the
 * status: only the value "fail" shows the failure state and its reason, and any other status shows
 * pending. Its only action is the back button, which opens login in a new task and closes this
 * screen. MobclickAgent is told about each resume and pause.
 */
package com.torbetra.android.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.models.bizz.Organization;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 审核状态: shows the state of the current user's org, pending or failed with its reason, and
 * leads back to login.
 */
public class AuditStateActivity extends ManagedActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.audit_state_title);
        setContentView(R.layout.audit_state_activity);

        TextView stateTV = (TextView) findViewById(R.id.audit_state_tv);
        TextView reasonTV = (TextView) findViewById(R.id.audit_reason_tv);
        findViewById(R.id.audit_back_btn).setOnClickListener(this);

        // LoginActivity sets the current user, with its org, before it opens this screen.
        Organization org = UserManager.getInstance().getCurrentUser().org;
        // The constant is compared first, so a null status counts as pending instead of throwing.
        if ("fail".equals(org.status)) { //审核失败
            stateTV.setText(R.string.audit_state_fail);
            // The reason fills the placeholder in the audit_fail_reason string.
            reasonTV.setText(getString(R.string.audit_fail_reason, StringUtils.formatString(org.reason)));
            reasonTV.setVisibility(View.VISIBLE);
        } else { //审核中
            stateTV.setText(R.string.audit_state_pending);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.audit_back_btn) {
            navToLogin();
            finish();
        }
    }
}
