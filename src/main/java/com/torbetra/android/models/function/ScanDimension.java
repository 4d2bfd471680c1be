/*
 * Gson model carrying a ticket id and a code together with timestamp, nonce and sign strings;
 * nothing here computes or checks the sign.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class ScanDimension extends BaseModel {
    /**
     * The Java name ticketId maps to the JSON key id.
     */
    @SerializedName("id")
    public String ticketId;
    @SerializedName("timestamp")
    public String time;
    @SerializedName("nonce")
    public String randomNumber;
    @SerializedName("code")
    public String dimensionCode;
    @SerializedName("sign")
    public String signature;
}
