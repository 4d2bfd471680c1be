/*
 * Gson model for one order, and the largest of these models. It nests the order's lines
 * (OrderItemClass), its status history (OrderStatusDetailClass) and its shipping record
 * (LogisticsInfoClass), and each of these stays null when the JSON lacks its key. Most values are
 * strings; the counts, org ids, pay method, order type and the created and updated date fields are
 * ints, and payToMch is a boolean.
 */
package com.torbetra.android.models.function;

import com.google.gson.annotations.SerializedName;
import com.torbetra.android.models.bizz.BaseModel;

import java.util.List;

public class OrderListClass extends BaseModel {
    /**
     * A String, matching the string type of the orderId fields in the nested item, status and
     * logistics models.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("merchant_name")
    public String merchantName;
    @SerializedName("org_id")
    public int orgId;
    @SerializedName("order_type")
    public int orderType;
    @SerializedName("total_amount")
    public String totalAmount;
    @SerializedName("total_quantity")
    public int totalQuantity;
    @SerializedName("contact_name")
    public String contactName;
    @SerializedName("contact_phone")
    public String contactPhone;
    @SerializedName("id_card")
    public String idCard;
    @SerializedName("travel_date")
    public String travelDate;
    @SerializedName("leave_date")
    public String leaveDate;
    @SerializedName("comment")
    public String comment;
    @SerializedName("reason_type")
    public String reasonType;
    @SerializedName("reason")
    public String reason;
    @SerializedName("secret_code")
    public String secretCode;
    @SerializedName("status")
    public String status;
    @SerializedName("remark")
    public String remark;
    @SerializedName("pay_at")
    public String payAt;
    /**
     * A primitive boolean, so a missing or null key reads as false.
     */
    @SerializedName("pay_to_mch")
    public boolean payToMch;
    @SerializedName("pay_method")
    public int payMethod;
    @SerializedName("choulet_order_id")
    public String chouletOrderId;
    @SerializedName("choulet_from")
    public String chouletFrom;
    @SerializedName("order_from")
    public String orderFrom;
    @SerializedName("refund_amount")
    public String refundAmount;
    @SerializedName("refund_reason")
    public String refundReason;
    @SerializedName("refund_type")
    public String refundType;
    @SerializedName("expire_at")
    public String expireAt;
    @SerializedName("confirmed_at")
    public String confirmedAt;
    @SerializedName("deliver_at")
    public String deliverAt;
    @SerializedName("reject_at")
    public String rejectAt;
    @SerializedName("refund_at")
    public String refundAt;
    @SerializedName("cashed_at")
    public String cashedAt;
    @SerializedName("person_count")
    public int personCount;
    @SerializedName("reseller_org_id")
    public int resellerOrgId;
    /**
     * createdDate and updatedDate are ints kept apart from the string createdAt and updatedAt
     * below, and each is filled from its own key.
     */
    @SerializedName("created_date")
    public int createdDate;
    @SerializedName("updated_date")
    public int updatedDate;
    @SerializedName("tm_voucher_id")
    public String tmVoucherId;
    /**
     * The Java name deleteAt maps to deleted_at, an int that defaults to 0.
     */
    @SerializedName("deleted_at")
    public int deleteAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("apply_at")
    public String applyAt;
    @SerializedName("order_items")
    public List<OrderItemClass> orderItems;
    /**
     * Despite its singular Java name, orderStatusDetail holds the whole list.
     */
    @SerializedName("order_status_details")
    public List<OrderStatusDetailClass> orderStatusDetail;
    @SerializedName("logistics_info")
    public LogisticsInfoClass logisticsInfo;
}
