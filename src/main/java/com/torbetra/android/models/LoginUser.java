/*
 * Login payload bundling the user, organization, auth and device tokens, OS type and the
 * timestamp, nonce and sign values, each bound to a JSON key by Gson.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;
import com.torbetra.android.models.bizz.Organization;
import com.torbetra.android.models.bizz.User;

public class LoginUser extends BaseModel {

    @SerializedName("timestamp")
    public String time;

    @SerializedName("nonce")
    public String randomNumber;

    @SerializedName("sign")
    public String signature;

    @SerializedName("user")
    public User user;

    /**
     * Key success is stored in a field named result; a missing key reads as false.
     */
    @SerializedName("success")
    public boolean result;

    @SerializedName("auth_token")
    public String token;

    /**
     * Key device_token is bound to the field uId, while key udid feeds a separate field further
     * down.
     */
    @SerializedName("device_token")
    public String uId;

    @SerializedName("org")
    public Organization org;

    @SerializedName("os_type")
    public int osType;

    @SerializedName("udid")
    public String umengToken;
}
