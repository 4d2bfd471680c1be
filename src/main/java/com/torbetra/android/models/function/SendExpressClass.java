/*
 * Gson model with a logistics company id, name and tracking number, plus timestamp, nonce and sign
 * strings.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class SendExpressClass extends BaseModel {
    /**
     * The field id maps to logistics_company_id as an int, while LogisticsInfoClass reads that
     * same key as a String.
     */
    @SerializedName("logistics_company_id")
    public int id;
    @SerializedName("logistics_name")
    public String name;
    @SerializedName("logistics_number")
    public String number;
    @SerializedName("timestamp")
    public String time;
    @SerializedName("nonce")
    public String nonce;
    @SerializedName("sign")
    public String sign;
}
