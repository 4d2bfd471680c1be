/*
 * Screen for resetting a forgotten password in two requests through AccountManager: a code
 * request, then a reset that carries a signed RegisterInfo. Replies come back as bus events, which
 * reach this activity only between onResume and onPause, while it is registered on the App bus.
 * The mobile number is taken when the code is requested and used again for the reset, and the
 * mobileCodeRequested flag holds checkInfo back until then; a failed code request clears both, so
 * the user has to ask again.
 */
package com.torbetra.android.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.customer_view.DrawableEditText;
import com.torbetra.android.data.account.AccountManager;
import com.torbetra.android.events.BaseEvent;
import com.torbetra.android.events.SendForgetMobileCodeResultEvent;
import com.torbetra.android.events.UserResetCipherResultEvent;
import com.torbetra.android.models.RegisterInfo;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.CountDownButton;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.RegexUtils;
import com.torbetra.android.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回密码: mobile, a code sent for the forgotten password, and a new password with the same
 * checks as registration. On success the screen closes back to login.
 */
public class FindPwdActivity extends ManagedActivity implements View.OnClickListener {
    /**
     * Holds the wait progress shown while the reset request runs.
     */
    private ConnectionUtils utils;
    private AccountManager accountManager;
    /**
     * One User object serves both requests; the reset adds captcha and pwd to the one already sent
     * for the code.
     */
    private User user;
    private DrawableEditText mobileET;
    private DrawableEditText identifyET;
    private DrawableEditText pwdET;
    private CountDownButton countDownButton;
    private boolean mobileCodeRequested; //是否请求过验证码
    /**
     * The number the code was sent for; the reset uses it, not whatever the field holds at that
     * moment.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_pwd_activity);
        setActivityTitle(R.string.find_pwd_title);

        accountManager = AccountManager.getInstance();
        utils = new ConnectionUtils();
        user = new User();

        mobileET = (DrawableEditText) findViewById(R.id.find_pwd_mobile_et);
        identifyET = (DrawableEditText) findViewById(R.id.find_pwd_identify_et);
        pwdET = (DrawableEditText) findViewById(R.id.find_pwd_pwd_et);
        findViewById(R.id.find_pwd_identify).setOnClickListener(this);
        findViewById(R.id.find_pwd_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The subscriber is registered only while resumed, so replies that arrive while the screen
        // is paused are never delivered to it.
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
        // The progress is closed on stop because a reset reply that arrives after onPause never
        // reaches resetResult to close it.
        utils.exitWaitProgress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_identify:
                if (ViewUtils.isEmptyEditText(mobileET)) {
                    showToast(R.string.need_phone);
                } else if (!RegexUtils.isValidMobileNumber(mobileET.getText().toString())) {
                    showToast(R.string.phone_incorrect);
                } else {
                    mobile = mobileET.getText().toString();
                    // A new CountDownButton is made for each accepted request and counts down
                    // 60000 ms (60 s) on the tapped button; mobileCodeSent stops it early if the
                    // request fails.
                    countDownButton = new CountDownButton((Button) v, 60000);
                    countDownButton.reset();
                    user.mobile = mobile;
                    user.valid = 1;
                    // The reply arrives later as a SendForgetMobileCodeResultEvent in
                    // mobileCodeSent.
                    accountManager.getForgetPasswordIdentifyCode(user);
                    // Set as soon as the request is sent, so a reset can be tried before the reply
                    // returns; a failure reply clears it again.
                    mobileCodeRequested = true;
                }
                break;
            case R.id.find_pwd_btn:
                checkInfo();
                break;
            default:
                break;
        }
    }

    /** The register checks, in the same order; the first failure shows its toast and stops. */
    private void checkInfo() {
        String captcha = identifyET.getText().toString();
        String pwd = pwdET.getText().toString();
        // mobile is null until a code has been requested, and again after a failed request.
        if (mobile == null) {
            showToast(R.string.need_phone);
        } else if (!mobileCodeRequested) {
            showToast(R.string.need_get_identify);
        } else if (captcha.isEmpty()) {
            showToast(R.string.need_identify);
        } else if (captcha.length() != 6) {
            showToast(R.string.identify_number_incorrect);
        } else if (pwd.isEmpty()) {
            showToast(R.string.need_pwd);
        } else if (pwd.length() < 6) {
            showToast(R.string.pwd_short);
        } else if (!RegexUtils.CheckPwd(pwd)) {
            showToast(R.string.pwd_incorrect);
        } else {
            // The progress stays up until resetResult or onStop closes it.
            utils.showWaitProgress(this);
            user.mobile = mobile;
            user.captcha = captcha;
            user.pwd = pwd;
            // The SHA1 result supplies the nonce, timestamp and sign, which are copied into
            // RegisterInfo next to the user.
            SHA1 res = MD5.encryptToSHA();
            RegisterInfo registerInfo = new RegisterInfo();
            registerInfo.randomNumber = res.randomNumber;
            registerInfo.time = res.time;
            registerInfo.signature = res.signature;
            registerInfo.user = user;
            // The reply arrives as a UserResetCipherResultEvent in resetResult.
            accountManager.resetUserPassword(registerInfo);
        }
    }

    /** Success as either answer of the API tells it: requestResult, or message "success". */
    private static boolean succeeded(BaseEvent<ErrorResponse> event) {
        ErrorResponse response = event.getResult();
        // isFail is true when there is no result or there is a parsed error, so only an error-free
        // reply body can pass; a body with success false but message equal to Constants.SUCCESS
        // still counts as success.
        return !event.isFail() && response != null
                && (response.requestResult || Constants.SUCCESS.equals(response.message));
    }

    /** Shows the server's errormsg, from the error body or the answer, or else the given text. */
    private void showFailure(BaseEvent<ErrorResponse> event, int fallback) {
        // A failed event reads the parsed error body, while a reply that arrived but reports no
        // success reads errormsg from the result itself.
        ErrorResponse response = event.isFail() ? event.getEr() : event.getResult();
        if (response != null && response.errormsg != null) {
            showToast(response.errormsg);
        } else {
            showToast(fallback);
        }
    }

    @Subscribe
    public void mobileCodeSent(SendForgetMobileCodeResultEvent event) {
        if (succeeded(event)) {
            showToast(R.string.identify_number_get_success);
        } else {
            // A new code must be requested, so the button is given back at once.
            mobile = null;
            mobileCodeRequested = false;
            countDownButton.stop();
            showFailure(event, R.string.identify_number_get_fail);
        }
    }

    @Subscribe
    public void resetResult(UserResetCipherResultEvent event) {
        // Closed first, whether the reset succeeded or not.
        utils.exitWaitProgress();
        if (succeeded(event)) {
            showToast(R.string.find_pwd_success);
            // finish only returns to the screen below; no login screen is started here.
            finish();
        } else {
            showFailure(event, R.string.find_pwd_fail);
        }
    }
}
