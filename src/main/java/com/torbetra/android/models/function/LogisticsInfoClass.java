/*
 * Gson model for an order's shipping record, nested in OrderListClass.logisticsInfo, with the
 * carrier, tracking number, freight and the receiver's address and contact. Most values are
 * strings, but id and logisticsType are ints, which stay 0 when the JSON omits them or gives null.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class LogisticsInfoClass extends BaseModel {
    @SerializedName("id")
    public int id;
    /**
     * Held as a String here, while SendExpressClass maps the same key logistics_company_id to an
     * int.
     */
    @SerializedName("logistics_company_id")
    public String logisticsCompanyId;
    @SerializedName("logistics_number")
    public String logisticsNumber;
    @SerializedName("logistics_name")
    public String logisticsName;
    @SerializedName("logistics_type")
    public int logisticsType;
    @SerializedName("channel_order_id")
    public String channelOrderId;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createAt;
    @SerializedName("freight")
    public String freight;
    @SerializedName("address")
    public String address;
    @SerializedName("city")
    public String city;
    @SerializedName("province")
    public String province;
    @SerializedName("district")
    public String district;
    @SerializedName("receiver_name")
    public String receiverName;
    @SerializedName("mobile")
    public String mobile;
}
