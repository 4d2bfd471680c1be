/*
 * Checks a phone number and password, sends them to AccountManager with a per-attempt signature
 * and device identifiers, and then routes the user based on the Otto login result. checkInfo stops
 * at the first failed check with a toast. Only when every check passes does it show a wait dialog
 * and call userLogin. loginResult, received while registered between onResume and onPause, closes
 * the dialog, copies the returned profile into the shared User, stores it as the current user, and
 * chooses the next screen from the organisation's audit status.
 */
package com.torbetra.android.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.customer_view.DrawableEditText;
import com.torbetra.android.data.SharedPreferenceManager;
import com.torbetra.android.data.account.AccountManager;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.events.UserLoginResultEvent;
import com.torbetra.android.models.LoginUser;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.Organization;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.table.TabContainer;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.RegexUtils;
import com.torbetra.android.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录界面
 */
public class LoginActivity extends ManagedActivity implements View.OnClickListener {
    private DrawableEditText mobileET;
    private DrawableEditText pwdET;
    private String mobile;
    private String pwd;
    private AccountManager accountManager;
    /**
     * Created once in onCreate and reused. checkInfo fills in mobile and pwd, and a successful
     * loginResult adds the returned profile fields.
     */
    private User user;
    /**
     * Created in initViews. onStop closes its wait dialog so the dialog does not outlive the
     * visible screen.
     */
    private ConnectionUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitleWithoutBackIcon(R.string.login_btn, R.color.LightGreen);
        setContentView(R.layout.login_activity);
        accountManager = AccountManager.getInstance();
        user = new User();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        utils.exitWaitProgress();
    }

    /*初始化布局*/
    private void initViews() {
        utils = new ConnectionUtils();
        mobileET = (DrawableEditText) findViewById(R.id.login_phone);
        pwdET = (DrawableEditText) findViewById(R.id.login_pass);
        Button btnLogin = (Button) findViewById(R.id.login_btn);
        TextView tvRegister = (TextView) findViewById(R.id.login_register);
        TextView tvForget = (TextView) findViewById(R.id.login_forget);
        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: // 登录
                checkInfo();
                break;
            case R.id.login_forget: //忘记密码
                startOtherActivity(FindPwdActivity.class);
                break;
            case R.id.login_register: //注册
                startOtherActivity(RegisterActivity.class);
                break;
            default:
                break;
        }
    }

    /*检查输入*/
    private void checkInfo() {
        if (ViewUtils.isEmptyEditText(mobileET)) {
            showToast(R.string.need_phone);
            return;
        }
        // The format is checked only once the field is known not to be empty.
        if (!RegexUtils.isValidMobileNumber(mobileET.getText().toString())) {
            showToast(R.string.phone_incorrect);
            return;
        }
        mobile = mobileET.getText().toString();
        if (ViewUtils.isEmptyEditText(pwdET)) {
            showToast(R.string.need_pwd);
            return;
        }
        pwd = pwdET.getText().toString();
        // Passwords shorter than six characters fail before the pattern check; for example, 12345
        // gets the too-short toast, not the incorrect one.
        if (pwd.length() < 6) {
            showToast(R.string.pwd_short);
            return;
        }
        if (!RegexUtils.CheckPwd(pwd)) {
            showToast(R.string.pwd_incorrect);
            return;
        }
        LoginUser loginUser = new LoginUser();
        user.mobile = mobile;
        user.pwd = pwd;

        // A new signature, timestamp and random number are taken for every attempt and sent as
        // strings.
        SHA1 sh1 = MD5.encryptToSHA();
        loginUser.signature = sh1.signature;
        loginUser.time = "" + sh1.time;
        loginUser.randomNumber = "" + sh1.randomNumber;
        loginUser.osType = Constants.OS_TYPE;
        loginUser.umengToken = getUmengToken();
        // The device's Android ID is sent as uId.
        loginUser.uId = android.provider.Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        loginUser.user = user;
        // The dialog shown here is closed in loginResult or in onStop.
        utils.showWaitProgress(this);
        accountManager.userLogin(loginUser);
    }

    //开启其它activity
    private void startOtherActivity(Class toActivity) {
        Intent intent = new Intent(LoginActivity.this, toActivity);
        startActivity(intent);
    }

    /*Otto action*/
    @Subscribe
    public void loginResult(UserLoginResultEvent event) {
        utils.exitWaitProgress();
        if (event.isFail()) { //请求返回错误
            // Both failure paths clear mobile and show the same toast. user keeps the values that
            // were entered.
            mobile = null;
            showToast(R.string.login_fail);
        } else {
            LoginUser response = event.getResult();
            // Success needs a non-null response whose result is true; anything else is handled as
            // a login failure.
            if (response != null && response.result) { //登录成功
                Organization org = response.org;
                user.org = org;
                user.token = response.token;
                user.nickName = response.user.nickName;
                user.job = response.user.job;
                user.headPic = response.user.headPic;
                user.department = response.user.department;
                // The password is blanked before the user is stored as the global current user.
                user.pwd = "";
                UserManager.getInstance().setCurrentUser(user);//记住保存登录info(全局变量)

                // No organisation means the account goes to the information flow before any audit
                // status applies.
                if (response.org == null) { //当前用户未认证
                    startOtherActivity(ImproveInformation.class);
                } else { //当前用户已认证
                    // Only success saves the user to shared preferences and opens the main tabs.
                    // pending and fail both open the audit state screen, and any other status
                    // leaves the user on this screen.
                    switch (org.status) {
                        case "success": //通过审核
                            SharedPreferenceManager.saveCurrentUserToSharedPreference(this); //保存登录用户
                            startOtherActivity(TabContainer.class);
                            break;
                        case "pending": //审核中
                            startOtherActivity(AuditStateActivity.class);
                            break;
                        case "fail": //审核失败
                            startOtherActivity(AuditStateActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            } else {// 登录失败
                mobile = null;
                showToast(R.string.login_fail);
            }
        }
    }

    // 捕捉手机返回键: 回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key launches the home intent instead of finishing this activity, so the
            // login screen is not closed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return false;
    }
}
