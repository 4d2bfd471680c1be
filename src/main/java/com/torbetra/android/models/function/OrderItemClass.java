/*
 * Gson model for one line of an order, listed in OrderListClass.orderItems. quantity is an int,
 * while the purchase and refund quantities and every price are strings, so any arithmetic has to
 * parse them first.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

public class OrderItemClass extends BaseModel {
    @SerializedName("id")
    public int id;
    @SerializedName("order_id")
    public String orderId;
    @SerializedName("marketing_item_id")
    public int marketingItemId;
    @SerializedName("marketing_item_type")
    public String marketingItemType;
    @SerializedName("quantity")
    public int quantity;
    @SerializedName("unit_price")
    public String unitPrice;
    @SerializedName("bill_price")
    public String billPrice;
    @SerializedName("purchase_quantity")
    public String purchaseQuantity;
    @SerializedName("refund_quantity")
    public String refundQuantity;
    @SerializedName("refund_unit_price")
    public String refundUnitPrice;
    /**
     * The Java name picUrl reads the JSON key item_pic.
     */
    @SerializedName("item_pic")
    public String picUrl;
    @SerializedName("item_name")
    public String itemName;
    /**
     * An int, unlike the string timestamps; Gson leaves it at 0 when the key is missing or null.
     */
    @SerializedName("deleted_at")
    public int deletedAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("create_by")
    public String createBy;
    @SerializedName("created_at")
    public String createdAt;
}
