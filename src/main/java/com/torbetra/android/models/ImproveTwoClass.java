/*
 * Same envelope as ImproveOneClass but with the reduced ImproveInfoTwoClass under org and no
 * success flag.
 */
package com.torbetra.android.models;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class ImproveTwoClass extends BaseModel {
    /**
     * Stays null when the JSON has no org key.
     */
    @SerializedName("org")
    public ImproveInfoTwoClass org;
    @SerializedName("nonce")
    public String randomNumber;
    @SerializedName("timestamp")
    public String time;
    @SerializedName("sign")
    public String signature;
}
