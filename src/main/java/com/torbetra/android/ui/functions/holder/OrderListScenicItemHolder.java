/*
 * Renders scenic, accommodation and catering order rows, choosing per-type behaviour from a type
 * code passed in by the adapter. createInstance inflates the row, and bindModel fills the fields
 * all three types share from an OrderListClass before calling setTypeInfo. setTypeInfo then sets
 * the date title, the count suffix beside the price and the detail screen for that type. The
 * detail intent is built during binding and captured by the row's click listener, so it carries
 * the order and position as they were at bind time.
 */
package com.torbetra.android.ui.functions.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.ui.functions.activity.AccommodationDetailActivity;
import com.torbetra.android.ui.functions.activity.CateringDetailActivity;
import com.torbetra.android.ui.functions.activity.ScenicDetailActivity;
import com.torbetra.android.utils.StringUtils;
import com.torbetra.android.utils.TimeUtils;

/**
 * 瑞居/瑞景订单列表、加餐订单列表
 */
public class OrderListScenicItemHolder {

    /**
     * Builds the ticket-count suffix for scenic rows: null or empty orderItems gives an empty
     * string, otherwise the list size in parentheses, e.g. a list of 3 items gives (3张).
     */
    private static String getPriceDetail(OrderListClass itemsInfo) {
        String priceDetail = "";
        if (itemsInfo.orderItems == null || itemsInfo.orderItems.size() < 1) {
            priceDetail = "";
        } else {
            priceDetail = "(" + itemsInfo.orderItems.size() + "张)";
        }
        return priceDetail;
    }

    static class OrderListScenicHolder extends RecyclerView.ViewHolder {

        private LinearLayout item;
        private TextView userIdentity;
        private TextView typeName;
        private TextView userPhone;
        private TextView priceTV;
        private TextView priceDetailTV;
        private TextView dateTV;
        private TextView updateTV;
        private TextView stateTV;
        private TextView dateTitleTV;

        public OrderListScenicHolder(View itemView) {
            super(itemView);

            item = (LinearLayout) itemView.findViewById(R.id.order_list_item);
            userIdentity = (TextView) itemView.findViewById(R.id.oli_identity);
            typeName = (TextView) itemView.findViewById(R.id.oli_name);
            userPhone = (TextView) itemView.findViewById(R.id.oli_phone);
            priceTV = (TextView) itemView.findViewById(R.id.oli_price);
            priceDetailTV = (TextView) itemView.findViewById(R.id.oli_price_detail);
            dateTV = (TextView) itemView.findViewById(R.id.oli_date_create);
            updateTV = (TextView) itemView.findViewById(R.id.oli_date_update);
            stateTV = (TextView) itemView.findViewById(R.id.oli_state);
            dateTitleTV = (TextView) itemView.findViewById(R.id.oli_date_create_title);
        }

        /**
         * position and type come from the adapter and are only forwarded to setTypeInfo; itemsInfo
         * must be non-null, though its orderItems may be null or empty.
         */
        public void bindModel(final int position, final Context context, final int type, final OrderListClass itemsInfo) {

            userIdentity.setText(itemsInfo.contactName);

            userPhone.setText(itemsInfo.contactPhone);

            // 取第一项的名称作为类型名称，若为空则无类型名称
            String typeNameString;
            if (itemsInfo.orderItems == null || itemsInfo.orderItems.size() < 1)
                typeNameString = "";
            else
                typeNameString = itemsInfo.orderItems.get(0).itemName;
            typeName.setText(typeNameString);

            // The total is appended to the currency sign exactly as totalAmount turns into text,
            // e.g. 120 shows the sign followed by 120.
            priceTV.setText(Constants.RENMINBI + itemsInfo.totalAmount);

            dateTV.setText(TimeUtils.formatNormalDate(itemsInfo.createdAt, TimeUtils.shortSdf));

            // This second date view shows the travel date rather than an update time, in the same
            // short format as the creation date.
            updateTV.setText(TimeUtils.formatNormalDate(itemsInfo.travelDate, TimeUtils.shortSdf));

            stateTV.setText(StringUtils.getOrderType(itemsInfo.status));

            setTypeInfo(position, context, type, itemsInfo);
        }

        /**
         * The intent and the suffix are local and rebuilt on every call, so nothing from a
         * previously bound row reaches them. The suffix view is always overwritten, and is left
         * empty when the type adds no suffix.
         */
        private void setTypeInfo(final int position, final Context context, final int type, final OrderListClass itemsInfo) {

            Intent intent = null;
            String priceDetail = "";

            switch (type) {
                case Constants.TYPE_SCENIC: { // 瑞景

                    dateTitleTV.setText(R.string.scenic_date_title);
                    intent = new Intent(context, ScenicDetailActivity.class);
                    // The whole order object and this row's list position travel as extras, so the
                    // detail screen receives both.
                    intent.putExtra(Constants.ORDER_ITEM, itemsInfo);
                    intent.putExtra(Constants.ORDER_ITEM_POSITION, position);
                    priceDetail = getPriceDetail(itemsInfo);
                    break;
                }
                // Accommodation rows add no count suffix and leave the date title as the layout or
                // an earlier bind set it.
                case Constants.TYPE_ACCOMMODATION: {// 瑞居

                    intent = new Intent(context, AccommodationDetailActivity.class);
                    intent.putExtra(Constants.ORDER_ITEM, itemsInfo);
                    intent.putExtra(Constants.ORDER_ITEM_POSITION, position);
                    break;
                }
                case Constants.TYPE_CATERING: {// 加餐

                    dateTitleTV.setText(R.string.catering_date_title);
                    intent = new Intent(context, CateringDetailActivity.class);
                    intent.putExtra(Constants.ORDER_ITEM, itemsInfo);
                    intent.putExtra(Constants.ORDER_ITEM_POSITION, position);
                    // Unlike getPriceDetail, this counts dishes; a null item list shows no suffix.
                    if (itemsInfo.orderItems != null) {
                        priceDetail = "(" + itemsInfo.orderItems.size() + "菜)";
                    }
                }
                // This break ends the catering case; it sits outside the case's braces but still
                // belongs to it.
                break;
            }

            priceDetailTV.setText(priceDetail);
            // Copied into a final local because the anonymous listener can only capture
            // effectively final variables, and intent is reassigned above.
            final Intent detailIntent = intent;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(detailIntent);
                }
            });
        }
    }

    public static class ScenicItem extends OrderListScenicHolder {

        public ScenicItem(View view) {
            super(view);
        }

        /**
         * Inflates without attaching, so parent only contributes layout params.
         */
        public static ScenicItem createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.order_list_scenic_adapter, parent, false);
            return new ScenicItem(view);
        }
    }
}
