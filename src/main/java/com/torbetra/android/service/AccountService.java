/*
 * Declares the account endpoints for Retrofit: sign-in, registration, captcha requests, profile
 * and organisation setup, and password reset or change. ServiceGenerator.createService builds the
 * implementation. Each method returns an unexecuted Call whose JSON body is converted by the Gson
 * converter configured there.
 */
package com.torbetra.android.service;

import com.torbetra.android.models.ImproveOneClass;
import com.torbetra.android.models.ImproveTwoClass;
import com.torbetra.android.models.LoginUser;
import com.torbetra.android.models.RegisterInfo;
import com.torbetra.android.models.RequestCaptchaClass;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.service.httpbody.ErrorResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.PATCH;
import retrofit.http.POST;

public interface AccountService {
    /**
     * The path has no leading slash, so it resolves under API_BASE_URL. LoginUser is both the
     * request body and the parsed response.
     */
    @POST("users/sign_in.json")
    Call<LoginUser> userLogin(@Body LoginUser user);

    @POST("captcha/regist")
    Call<ErrorResponse> checkMobileCode(@Body User identifyCode);

    @POST("users.json")
    Call<ErrorResponse> userRegister(@Body RegisterInfo registerInfo);

    @POST("ms/details/update_basic.json")
    Call<ErrorResponse> updateImproveInfo(@Body ImproveTwoClass improveInfo);

    @POST("orgs.json")
    Call<ImproveOneClass> createImproveInfo(@Body ImproveOneClass improveInfo);

    @POST("captcha/forget_password")
    Call<ErrorResponse> forgetPasswordIdentifyCode(@Body User identifyCode);

    @POST("captcha/reset_password.json")
    Call<ErrorResponse> updatePasswordIdentifyCode(@Body RequestCaptchaClass requestCaptchaClass);

    /**
     * Both password methods use PATCH on separate paths with the same RegisterInfo body type.
     */
    @PATCH("retrieve_password.json")
    Call<ErrorResponse> resetUserPassword(@Body RegisterInfo registerInfo);

    @PATCH("update_password.json")
    Call<ErrorResponse> updateUserPassword(@Body RegisterInfo registerInfo);
}
