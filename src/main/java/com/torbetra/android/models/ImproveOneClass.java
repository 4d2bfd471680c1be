/*
 * Envelope around an ImproveInfoClass under key org, plus a success flag and nonce, timestamp and
 * sign values held as strings.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class ImproveOneClass extends BaseModel {

    /**
     * Primitive boolean, so a missing key reads as false.
     */
    @SerializedName("success")
    public boolean success;

    @SerializedName("org")
    public ImproveInfoClass org;

    @SerializedName("nonce")
    public String randomNumber;

    @SerializedName("timestamp")
    public String time;

    @SerializedName("sign")
    public String signature;
}
