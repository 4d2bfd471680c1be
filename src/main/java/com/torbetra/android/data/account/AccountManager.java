/*
 * Lazily created singleton that sends account, metadata and profile requests through Retrofit
 * services built by ServiceGenerator. Each public method builds a request body, enqueues the call
 * asynchronously and returns nothing. The response is handed to a ServiceCallback created with a
 * specific event class, so results arrive as events. The improve-info and metadata-version
 * requests also carry a random number, a time and a signature from MD5.encryptToSHA, converted to
 * strings. Constructing the instance runs DataManager's constructor, which registers it with App.
 */
package com.torbetra.android.data.account;

import com.torbetra.android.data.DataManager;
import com.torbetra.android.events.SendForgetMobileCodeResultEvent;
import com.torbetra.android.events.SendMobileCodeResultEvent;
import com.torbetra.android.events.SendUpdateMobileCodeResultEvent;
import com.torbetra.android.events.UserLoginResultEvent;
import com.torbetra.android.events.UserRegisterResultEvent;
import com.torbetra.android.events.UserResetCipherResultEvent;
import com.torbetra.android.events.UserUpdateCipherResultEvent;
import com.torbetra.android.events.auth.ImproveStepOneResultEvent;
import com.torbetra.android.events.auth.ImproveStepTwoResultEvent;
import com.torbetra.android.events.metaservice.MetadataVersionsResultEvent;
import com.torbetra.android.models.ImproveInfoClass;
import com.torbetra.android.models.ImproveInfoTwoClass;
import com.torbetra.android.models.ImproveOneClass;
import com.torbetra.android.models.ImproveTwoClass;
import com.torbetra.android.models.LoginUser;
import com.torbetra.android.models.RegisterInfo;
import com.torbetra.android.models.RequestCaptchaClass;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.MetaVersion;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.service.AccountService;
import com.torbetra.android.service.MetaService;
import com.torbetra.android.service.UserService;
import com.torbetra.android.service.base.ServiceCallback;
import com.torbetra.android.service.base.ServiceGenerator;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.utils.MD5;

import java.util.HashMap;

/**
 * 此类是管理帐户信息。如：注册,登陆等。
 */
public class AccountManager extends DataManager {
    /**
     * Created on the first getInstance call, not when the class loads.
     */
    private static AccountManager instance = null;
    private AccountService accountService;
    private MetaService metaService;
    private UserService userService;

    /**
     * DataManager's constructor runs before these lines, so the instance is registered with App
     * before its services exist.
     */
    private AccountManager() {
        accountService = ServiceGenerator.createService(AccountService.class);
        metaService = ServiceGenerator.createService(MetaService.class);
        userService = ServiceGenerator.createService(UserService.class);
    }

    /**
     * Synchronized, so concurrent first calls cannot build and register two instances.
     */
    public synchronized static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 用户注册
     *
     * @param registerInfo
     *            注册信息
     */
    public void userRegister(RegisterInfo registerInfo) {
        // enqueue returns at once. The outcome is handled by a ServiceCallback given
        // UserRegisterResultEvent.class, and this method returns nothing.
        retrofit.Call<ErrorResponse> registerCall = accountService
                .userRegister(registerInfo);

        registerCall.enqueue(new ServiceCallback<ErrorResponse>(
                UserRegisterResultEvent.class));
    }

    /**
     * 重置密码用户
     *
     * @param registerInfo
     *            注册信息
     */
    public void resetUserPassword(RegisterInfo registerInfo) {
        // Uses the same RegisterInfo type as registration; the outcome is tagged with
        // UserResetCipherResultEvent.
        retrofit.Call<ErrorResponse> resetCall = accountService
                .resetUserPassword(registerInfo);

        resetCall.enqueue(new ServiceCallback<ErrorResponse>(
                UserResetCipherResultEvent.class));
    }

    /**
     * 获得身份认证码
     *
     * @param user
     *            发送请求的身份码
     */

    public void getIdentifyCode(User user) {
        // Sends the User to checkMobileCode; the result is tagged with SendMobileCodeResultEvent.
        retrofit.Call<ErrorResponse> call = accountService
                .checkMobileCode(user);
        call.enqueue(new ServiceCallback<ErrorResponse>(
                SendMobileCodeResultEvent.class));
    }

    /**
     * 获得忘记密码请求身份验证码
     *
     */
    public void getForgetPasswordIdentifyCode(User user) {
        // Same pattern as above, with the forget-password endpoint and its own result event.
        retrofit.Call<ErrorResponse> call = accountService
                .forgetPasswordIdentifyCode(user);
        call.enqueue(new ServiceCallback<ErrorResponse>(
                SendForgetMobileCodeResultEvent.class));
    }

    /**
     * 用户登录
     *
     * @param user
     *            用户信息
     */
    public void userLogin(LoginUser user) {
        // The response type is LoginUser, the same type as the request body.
        retrofit.Call<LoginUser> call = accountService
                .userLogin(user);
        call.enqueue(new ServiceCallback<LoginUser>(UserLoginResultEvent.class));
    }

    /**
     * 更新密码身份验证码
     *
     * @param user
     *            发送请求的身份码
     */
    public void getUpdatePasswordIdentifyCode(RequestCaptchaClass user) {
        // Takes a RequestCaptchaClass rather than a User, unlike the other code requests.
        retrofit.Call<ErrorResponse> call = accountService
                .updatePasswordIdentifyCode(user);
        call.enqueue(new ServiceCallback<ErrorResponse>(
                SendUpdateMobileCodeResultEvent.class));
    }

    /**
     * 更新用户密码
     *
     * @param registerInfo
     *            用户信息
     */
    public void updateUserPassword(RegisterInfo registerInfo) {
        // The outcome is tagged with UserUpdateCipherResultEvent.
        retrofit.Call<ErrorResponse> call = accountService
                .updateUserPassword(registerInfo);
        call.enqueue(new ServiceCallback<ErrorResponse>(
                UserUpdateCipherResultEvent.class));
    }

    /*
     * 上传图片
     */
    public void uploadAvatar(String path) {
        MD5.encryptToSHA();
    }

    /*
     * 完善信息
     */
    public void createImproveInfo(ImproveInfoClass improveInfo) {
        // A fresh signature set is made for each request, so no values are reused between calls.
        SHA1 sh1 = MD5.encryptToSHA();
        ImproveOneClass improveOneClass = new ImproveOneClass();
        improveOneClass.org = improveInfo;
        // Concatenating with "" turns the numeric field into its decimal string; for example,
        // randomNumber 42 becomes "42".
        improveOneClass.randomNumber = "" + sh1.randomNumber;
        improveOneClass.signature = sh1.signature;
        improveOneClass.time = "" + sh1.time;
        retrofit.Call<ImproveOneClass> call = accountService
                .createImproveInfo(improveOneClass);
        call.enqueue(new ServiceCallback<ImproveOneClass>(
                ImproveStepOneResultEvent.class));
    }

    /*
     * 完善信息2
     */
    public void updateImproveInfo(String picUrl, int[] businessRangeIds) {
        // Step two wraps picUrl and the range ids in an inner org object, the same envelope shape
        // as step one.
        SHA1 sh1 = MD5.encryptToSHA();
        ImproveTwoClass improveTwoClass = new ImproveTwoClass();
        ImproveInfoTwoClass improveInfoTwoClass = new ImproveInfoTwoClass();
        improveInfoTwoClass.picUrl = picUrl;
        improveInfoTwoClass.businessRangeIds = businessRangeIds;
        improveTwoClass.org = improveInfoTwoClass;
        improveTwoClass.randomNumber = "" + sh1.randomNumber;
        improveTwoClass.signature = sh1.signature;
        improveTwoClass.time = "" + sh1.time;
        // Unlike step one, which is typed with ImproveOneClass, this response is typed
        // ErrorResponse.
        retrofit.Call<ErrorResponse> call = accountService
                .updateImproveInfo(improveTwoClass);
        call.enqueue(new ServiceCallback<ErrorResponse>(
                ImproveStepTwoResultEvent.class));
    }

    /*
     * 基础信息版本更新
     */
    public void getVersionInfo() {
        SHA1 sh1 = MD5.encryptToSHA();
        // Carries the same three signature values as the improve requests, here as map entries
        // under the keys timestamp, nonce and sign.
        HashMap<String, String> body = new HashMap<>();
        body.put("timestamp", "" + sh1.time);
        body.put("nonce", "" + sh1.randomNumber);
        body.put("sign", sh1.signature);
        // Goes through metaService rather than accountService.
        retrofit.Call<MetaVersion> call = metaService
                .metadataVersions(body);
        call.enqueue(new ServiceCallback<MetaVersion>(
                MetadataVersionsResultEvent.class));

    }
}
