/*
 * Registers a new account by phone number in two round trips. A tap on the code button checks the
 * number and asks the account manager to send a verification code. A tap on the register button
 * checks the code and password locally, then submits them with a signature. Both results come back
 * as Otto bus events, handled by the two @Subscribe methods, which share the mobile and
 * mobileCodeRequested state with the click handlers. A successful registration stores the returned
 * token and moves on to ImproveInformation.
 */
package com.torbetra.android.ui.auth;

import android.content.Intent;
import android.os.Bundle;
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
import com.torbetra.android.events.SendMobileCodeResultEvent;
import com.torbetra.android.events.UserRegisterResultEvent;
import com.torbetra.android.models.RegisterInfo;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.support.WebViewActivity;
import com.torbetra.android.utils.ConnectionUtils;
import com.torbetra.android.utils.CountDownButton;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.RegexUtils;
import com.torbetra.android.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends ManagedActivity implements View.OnClickListener {
    private ConnectionUtils utils;
    private AccountManager accountManager;
    /**
     * Reused for both requests: the code request fills mobile and valid, and registration adds
     * captcha and pwd.
     */
    private User user;
    private DrawableEditText mobileET;
    private DrawableEditText identifyET;
    private DrawableEditText pwdET;
    private TextView agreementTV;
    private CountDownButton countDownButton;
    private boolean mobileCodeRequested; //是否请求过验证码

    /**
     * Set only when a number passes the format check on the code button, and set back to null by
     * any failed code or registration result, so checkUserInfo then asks for a number again.
     */
    private String mobile;
    private String captcha;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        accountManager = AccountManager.getInstance();
        utils = new ConnectionUtils();
        user = new User();

        setActivityTitle(R.string.activity_register);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The @Subscribe handlers only receive results while the activity is registered, between
        // onResume and onPause; the Umeng analytics session uses the same pair of callbacks.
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

        // Closes any wait dialog left open by register() once the screen is no longer visible.
        utils.exitWaitProgress();
    }

    private void initViews(){
        Button registerBtn = (Button) findViewById(R.id.register_btn);
        Button identifyBtn = (Button) findViewById(R.id.register_identify);
        mobileET = (DrawableEditText) findViewById(R.id.register_mobile_et);
        identifyET = (DrawableEditText) findViewById(R.id.register_identify_et);
        pwdET = (DrawableEditText) findViewById(R.id.register_pwd_et);
        agreementTV = (TextView) findViewById(R.id.register_agreement_tv);

        agreementTV.setOnClickListener(this);
        identifyBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.register_identify:
                if(ViewUtils.isEmptyEditText(mobileET)){
                    showToast(R.string.need_phone);
                }else{
                    // Only a number matching the mobile pattern is stored; the flag is cleared
                    // here and set again by requestIdentifyNumber as soon as the request is sent.
                    if(RegexUtils.isValidMobileNumber(mobileET.getText().toString())){
                        mobile = mobileET.getText().toString();
                        mobileCodeRequested = false;

                        requestIdentifyNumber(v);
                    }else{
                        showToast(R.string.phone_incorrect);
                    }
                }
                break;
            case R.id.register_btn:
                checkUserInfo();
                break;
            case R.id.register_agreement_tv:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_TAG, WebViewActivity.USER_AGREEMENT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void requestIdentifyNumber(View v){
        if(countDownButton != null){
            countDownButton = null;
        }

        // Each request wraps the tapped button in a new countdown of 60000 ms (60 seconds),
        // replacing any earlier instance.
        countDownButton = new CountDownButton((Button) v, 60000);
        countDownButton.reset();

        user.mobile = mobile;
        user.valid = 1;

        accountManager.getIdentifyCode(user);
        // Set as soon as the request is issued, before any result arrives; a failed result clears
        // mobile instead, so checkUserInfo still stops at its first check.
        mobileCodeRequested = true;
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and stops: number set,
     * code requested, code present, code exactly 6 characters, password present, password at least
     * 6 characters, then the password pattern. For example, code 12345 fails the length check, and
     * password abc12 is rejected as too short before the pattern is tried.
     */
    private void checkUserInfo(){
        if(mobile == null){
            showToast(R.string.need_phone);
        }else{
            if(mobileCodeRequested){
                if(identifyET.getText() != null && !identifyET.getText().toString().isEmpty()){
                    if(identifyET.getText().length() != 6){
                        showToast(R.string.identify_number_incorrect);
                    }else{
                        captcha = identifyET.getText().toString();

                        if(pwdET.getText() != null && !pwdET.getText().toString().isEmpty()){
                            pwd = pwdET.getText().toString();

                            if(pwd.length() < 6){
                                showToast(R.string.pwd_short);
                            }else{
                                if(!RegexUtils.CheckPwd(pwd)){
                                    showToast(R.string.pwd_incorrect);
                                }else{
                                    register();
                                }
                            }
                        }else{
                            showToast(R.string.need_pwd);
                        }
                    }
                }else{
                    showToast(R.string.need_identify);
                }
            }else{
                showToast(R.string.need_get_identify);
            }
        }
    }

    private void register(){
        // The wait dialog opened here is closed by userRegisterResult or onStop.
        utils.showWaitProgress(this);

        RegisterInfo registerInfo = new RegisterInfo();

        user.mobile = mobile;
        user.captcha = captcha;
        user.pwd = pwd;

        // The random number, time and signature returned by MD5.encryptToSHA are copied unchanged
        // into the request.
        SHA1 res = MD5.encryptToSHA();

        registerInfo.randomNumber = res.randomNumber;
        registerInfo.time = res.time;
        registerInfo.signature = res.signature;
        registerInfo.user = user;

        // The outcome arrives later as a UserRegisterResultEvent.
        accountManager.userRegister(registerInfo);
    }

    @Subscribe
    public void mobileCodeSent(SendMobileCodeResultEvent event){
        // countDownButton is already set here, because requestIdentifyNumber creates it before
        // sending the request.
        if(event.isFail()){
            mobile = null;
            countDownButton.stop();
            showToast(R.string.identify_number_get_fail);
        }else{
            ErrorResponse response = event.getResult();

            // Success needs a response whose message equals Constants.SUCCESS. Any other response,
            // or none, stops the countdown and clears mobile, and shows the server's errormsg when
            // a response exists.
            if(response != null && Constants.SUCCESS.equals(response.message)){
                mobileCodeRequested = true;
                showToast(R.string.identify_number_get_success);
            }else{
                mobile = null;
                countDownButton.stop();
                if(response != null){
                    showToast(response.errormsg);
                }else{
                    showToast(R.string.identify_number_get_fail);
                }
            }
        }
    }

    @Subscribe
    public void userRegisterResult(UserRegisterResultEvent event){
        // Closed first so the dialog disappears whatever the outcome.
        utils.exitWaitProgress();

        if(event.isFail()){
            // Clearing mobile forces a new code request before the next attempt.
            mobile = null;
            showToast(R.string.register_fail);
        }else{
            ErrorResponse response = event.getResult();

            if(!response.requestResult){
                mobile = null;
                showToast(response.errormsg);
            }else{
                showToast(R.string.register_success);

                String token = response.token;
                // The token is kept both in shared preferences and in the UserManager singleton
                // before leaving this screen.
                SharedPreferenceManager.setTokenIntoSharedPreference(this, token);
                UserManager.getInstance().setToken(token);

                startActivity(ImproveInformation.class, null);
                // finish() takes the register screen off the back stack after ImproveInformation
                // is started.
                finish();
            }
        }
    }

}
