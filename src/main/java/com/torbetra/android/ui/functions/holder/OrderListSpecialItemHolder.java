/*
 * Renders one special-product order per RecyclerView row, showing only its first line item with a
 * thumbnail, alongside order-wide totals. createInstance inflates the row and the constructor
 * caches its views. bindModel fills them from an OrderListClass and sets a click listener that
 * opens SpecialDetailActivity with the order and its position. Thumbnails are loaded through
 * PicassoUtils, so the image fetch is handed off rather than done in this holder.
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
import com.torbetra.android.customer_view.SquareImageView;
import com.torbetra.android.data.Constants;
import com.torbetra.android.models.function.OrderItemClass;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.ui.functions.activity.SpecialDetailActivity;
import com.torbetra.android.utils.PicassoUtils;
import com.torbetra.android.utils.StringUtils;
import com.torbetra.android.utils.TimeUtils;

/**
 * 特色订单
 */
public class OrderListSpecialItemHolder {

    static class OrderListSpecialHolder extends RecyclerView.ViewHolder {

        private LinearLayout item;
        private TextView userName;
        private TextView userPhone;
        private SquareImageView smallImg;
        private TextView specialName;
        private TextView specialCount;
        private TextView moreTV;
        private TextView moreSplit;
        private TextView totalItem;
        private TextView totalAmount;
        private TextView orderStatus;
        private TextView orderTime;
        /**
         * The prefix and suffix wrap totalQuantity into the summary line, e.g. a total of 3 reads
         * 共计3件 , 合计:, while the amount appears in its own view.
         */
        private String quantityPrefix = "共计";
        private String quantitySuffix = "件 , 合计:";

        public OrderListSpecialHolder(View itemView) {
            super(itemView);

            item = (LinearLayout) itemView.findViewById(R.id.order_special_list_item);
            userName = (TextView) itemView.findViewById(R.id.olsi_username);
            userPhone = (TextView) itemView.findViewById(R.id.olsi_phone);
            smallImg = (SquareImageView) itemView.findViewById(R.id.olsi_img);
            specialName = (TextView) itemView.findViewById(R.id.olsi_img_name);
            specialCount = (TextView) itemView.findViewById(R.id.olsi_img_count);
            moreSplit = (TextView) itemView.findViewById(R.id.olsi_more_split_tv);
            moreTV = (TextView) itemView.findViewById(R.id.olsi_more_tv);
            totalItem = (TextView) itemView.findViewById(R.id.olsi_price_title);
            totalAmount = (TextView) itemView.findViewById(R.id.olsi_price);
            orderStatus = (TextView) itemView.findViewById(R.id.olsi_state);
            orderTime = (TextView) itemView.findViewById(R.id.olsi_date);
        }

        // 此处只取访问集合中的第一条数据，若要取全部数据修改此处
        public void bindModel(final int position, final Context context, final OrderListClass itemsInfo) {

            // orderItems must be non-null and hold at least one entry, since get(0) throws
            // otherwise. Only this first item supplies the name, thumbnail and per-item quantity.
            OrderItemClass itemClass = itemsInfo.orderItems.get(0);

            // 如果大于1，显示'更多'字样
            if (itemsInfo.totalQuantity > 1) {
                // Visibility is set in both branches because a recycled row may still show the
                // previous order's state. The test uses totalQuantity, not the list size, so a
                // single line item with quantity 2 still shows the more marker.
                moreSplit.setVisibility(View.VISIBLE);
                moreTV.setVisibility(View.VISIBLE);
            } else {
                moreSplit.setVisibility(View.GONE);
                moreTV.setVisibility(View.GONE);
            }

            userPhone.setText(itemsInfo.contactPhone);
            userName.setText(itemsInfo.contactName);
            PicassoUtils.LoadSmallBackground(context, itemClass.picUrl, smallImg); // 加载缩略图
            specialName.setText(itemClass.itemName);
            // The per-item quantity follows the product sign constant, e.g. quantity 2 shows that
            // sign followed by 2.
            specialCount.setText(Constants.PRODUCT_SIGN + itemClass.quantity);
            totalItem.setText(quantityPrefix + itemsInfo.totalQuantity + quantitySuffix);
            totalAmount.setText(Constants.RENMINBI + itemsInfo.totalAmount);
            orderStatus.setText(StringUtils.getOrderType(itemsInfo.status));
            orderTime.setText(TimeUtils.formatNormalDate(itemsInfo.createdAt, TimeUtils.shortSdf));

            // The intent is built at click time from the final parameters captured at bind, so it
            // carries this bind's order and position.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SpecialDetailActivity.class);
                    intent.putExtra(Constants.ORDER_ITEM, itemsInfo);
                    intent.putExtra(Constants.ORDER_ITEM_POSITION, position);
                    context.startActivity(intent);
                }
            });
        }
    }

    public static class SpecialItem extends OrderListSpecialHolder {

        public SpecialItem(View view) {
            super(view);
        }

        /**
         * Inflates without attaching to parent; the RecyclerView adds the row itself.
         */
        public static SpecialItem createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.order_list_special_item_adapter, parent, false);
            return new SpecialItem(view);
        }
    }
}
