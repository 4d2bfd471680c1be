/*
 * Registration envelope pairing a User with timestamp, nonce and sign values.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;
import com.torbetra.android.models.bizz.User;

public class RegisterInfo extends BaseModel {
    /**
     * A Long here, so Gson writes a JSON number, whereas RequestCaptchaClass holds the timestamp
     * as a string.
     */
    @SerializedName("timestamp")
    public Long time;

    @SerializedName("nonce")
    public int randomNumber;

    @SerializedName("sign")
    public String signature;

    @SerializedName("user")
    public User user;
}
