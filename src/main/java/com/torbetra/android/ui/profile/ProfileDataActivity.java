/*
 * Shows the current user's profile fields. onCreate caches the user from UserManager and finds the
 * rows. If no user is cached, onResume sends the user to login and closes the screen; otherwise it
 * fills the avatar, nickname, organisation name, mobile and department rows.
 */
package com.torbetra.android.ui.profile;

import android.os.Bundle;
import android.view.View;

import com.torbetra.android.R;
import com.torbetra.android.customer_view.OrderDetailItemLayout;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.ManagedActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 资料
 */
public class ProfileDataActivity extends ManagedActivity implements View.OnClickListener {

    // views
    private OrderDetailItemLayout avatarOL;
    private OrderDetailItemLayout nicknameOL;
    private OrderDetailItemLayout dimensionOL;
    private OrderDetailItemLayout nameOL;
    private OrderDetailItemLayout mobileOL;
    private OrderDetailItemLayout departmentOL;

    // data
    private User currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.profile_data);
        setContentView(R.layout.profile_data_activity);
        // The user is read only once, here; later resumes redisplay this same object rather than
        // fetching it again.
        currentUser = UserManager.getInstance().getCurrentUser();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // finish follows navToLogin, so pressing back from the login screen does not return to
        // this screen without a user.
        if (currentUser == null) {
            navToLogin();
            finish();
        } else
            setData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        avatarOL = (OrderDetailItemLayout) findViewById(R.id.profile_data_avatar);
        nicknameOL = (OrderDetailItemLayout) findViewById(R.id.profile_data_nickname);
        dimensionOL = (OrderDetailItemLayout) findViewById(R.id.profile_data_dimension);
        nameOL = (OrderDetailItemLayout) findViewById(R.id.profile_data_name);
        mobileOL = (OrderDetailItemLayout) findViewById(R.id.profile_data_mobile);
        departmentOL = (OrderDetailItemLayout) findViewById(R.id.profile_data_department);
        // Only the avatar and nickname rows send their clicks to onClick, whose switch ends every
        // click without action.
        avatarOL.setOnClickListener(this);
        nicknameOL.setOnClickListener(this);
   }

    private void setData(){
        avatarOL.setAvatar(currentUser.headPic);
        nicknameOL.setInfo(currentUser.nickName);
        // The name row shows the organisation's name from the user's org field, not a personal
        // name.
        nameOL.setInfo(currentUser.org.name);
        mobileOL.setInfo(currentUser.mobile);
        departmentOL.setInfo(currentUser.department);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                return;
        }
    }
}
