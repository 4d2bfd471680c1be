/*
 * Gson model pairing a reason type and reason text with timestamp, nonce and sign strings; the
 * same reason_type and reason keys also appear in OrderListClass.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class SimpleSignModel extends BaseModel {
    @SerializedName("reason_type")
    public String reasonType;
    @SerializedName("reason")
    public String reason;
    @SerializedName("timestamp")
    public String time;
    @SerializedName("nonce")
    public String randomNumber;
    @SerializedName("sign")
    public String signature;
}
