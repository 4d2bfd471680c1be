/*
 * Gson model for a bill message, with the order id, total amount and payment as strings, plus the
 * message type, source type, text, id and state. It shares most keys with MessageInfoClass but
 * adds order_id, total_amount, payment and mobile, and lacks unread_msg.
 */
package com.torbetra.android.models.message;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class BillInfoClass extends BaseModel {
    @SerializedName("id")
    public int id;
    @SerializedName("org_id")
    public int orgId;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("total_amount")
    public String totalAmount;
    @SerializedName("payment")
    public String payment;
    @SerializedName("states")
    public String states;
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("src_type")
    public int srcType;
    @SerializedName("msg_info")
    public String msgInfo;
    @SerializedName("msg_id")
    public String msgId;
    /**
     * msgStates is an int while states is a string; the two read separate keys.
     */
    @SerializedName("msg_states")
    public int msgStates;
    @SerializedName("updated_at")
    public String updateAt;
    @SerializedName("created_at")
    public String createdAt;
}
