/*
 * Gson model for one status-history entry in OrderListClass.orderStatusDetail, holding a note and
 * an operator along with its timestamps.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class OrderStatusDetailClass extends BaseModel {
    @SerializedName("id")
    public int id;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("note")
    public String note;
    @SerializedName("order_operator")
    public String orderOperator;
    @SerializedName("updated_at")
    public String updatedAt;
    /**
     * deletedAt is an int that is 0 when absent, while the other times are strings.
     */
    @SerializedName("deleted_at")
    public int deletedAt;
    @SerializedName("created_at")
    public String createdAt;
}
