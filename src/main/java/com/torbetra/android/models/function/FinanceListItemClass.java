/*
 * Gson model for one entry of FinanceListClass.list, with every value, including the amount and
 * the time, kept as a string.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class FinanceListItemClass extends BaseModel {
    @SerializedName("trade_type")
    public String type;
    @SerializedName("balance")
    public String balance;
    @SerializedName("status")
    public String status;
    /**
     * The Java name customerInfo reads the JSON key comment.
     */
    @SerializedName("comment")
    public String customerInfo;
    @SerializedName("trade_at")
    public String time;
}
