/*
 * Captcha request body with a mobile number plus timestamp, nonce and sign, all strings, so Gson
 * writes every value as a JSON string.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class RequestCaptchaClass extends BaseModel {

    @SerializedName("mobile")
    public String mobile;
	
	@SerializedName("timestamp")
    public String time;

    @SerializedName("nonce")
    public String randomNumber;

    @SerializedName("sign")
    public String signature;
}
