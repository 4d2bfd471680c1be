/*
 * Turns order status codes and message types into display text and decides which parts of an order
 * view show. The lookups read a static map and array filled once when the class loads. Each method
 * answers null or out-of-range input with an empty string or false instead of throwing.
 */
package com.torbetra.android.utils;

import java.util.HashMap;
import java.util.Map;

public class StringUtils {
    /**
     * Keys are exact codes and the lookup is case sensitive, so "Paid" misses and comes back
     * unchanged.
     */
    private static final Map<String, String> ORDER_TYPES = new HashMap<>();

    static {
        ORDER_TYPES.put("unconfirmed", "待确认");
        ORDER_TYPES.put("confirmed", "已确认");
        ORDER_TYPES.put("rejected", "已拒绝");
        ORDER_TYPES.put("unpaid", "待付款");
        ORDER_TYPES.put("paid", "已付款");
        ORDER_TYPES.put("cashed", "已消费");
        ORDER_TYPES.put("refunded", "已退款");
        ORDER_TYPES.put("expired", "已过期");
        ORDER_TYPES.put("refunding", "退款中");
        ORDER_TYPES.put("to_receive", "待收货");
        ORDER_TYPES.put("delivered", "已发货");
        ORDER_TYPES.put("rejected_and_refund", "已拒绝并退款");
        ORDER_TYPES.put("to_send", "待发货");
        ORDER_TYPES.put("rejected_and_delivered", "已拒绝退款（已发货）");
        ORDER_TYPES.put("refunding_and_delivered", "退款中（已发货）");
    }

    // Indexed by message srcType (0..11).
    private static final String[] MESSAGE_TITLES = {
            "注册通知", "系统通知", "门票订单", "住宿订单", "餐饮订单", "线路订单",
            "特产订单", "支付通知", "提现通知", "渠道分销", "统计通知", "关联通知"
    };

    /**
     * Chinese text of an order status; an unknown status is returned as it is, null as "".
     */
    public static String getOrderType(String status) {
        if (status == null) {
            return "";
        }
        String text = ORDER_TYPES.get(status);
        return text == null ? status : text;
    }

    /**
     * The refuse/accept bar is shown only while the order waits for confirmation.
     */
    public static boolean shouldShowBottomView(String status) {
        // The constant goes first so a null status gives false instead of throwing.
        return "unconfirmed".equals(status);
    }

    public static boolean shouldShowRejectReason(String status) {
        // The prefix test matches "rejected", "rejected_and_refund" and "rejected_and_delivered".
        return status != null && status.startsWith("rejected");
    }

    public static String formatString(String text) {
        return text == null ? "" : text;
    }

    public static String getMessageTitle(int srcType) {
        // Both bounds are checked, so srcType -1 or 12 gives "" instead of throwing.
        return srcType >= 0 && srcType < MESSAGE_TITLES.length ? MESSAGE_TITLES[srcType] : "";
    }
}
