/*
 * Builds RecyclerView rows for order and payment messages and binds a BillInfoClass to them. The
 * factory in the public nested class inflates the row, and the base holder caches its ten text
 * views. The five-argument bindModel fills those views from the bill and wires the detail button.
 * A click then starts the detail activity that matches the list type for a result, so the hosting
 * Activity receives the outcome in its onActivityResult with request code 1.
 */
package com.torbetra.android.ui.message.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.models.message.BillInfoClass;
import com.torbetra.android.ui.functions.activity.AccommodationDetailActivity;
import com.torbetra.android.ui.functions.activity.CateringDetailActivity;
import com.torbetra.android.ui.functions.activity.ScenicDetailActivity;
import com.torbetra.android.ui.functions.activity.SpecialDetailActivity;
import com.torbetra.android.ui.message.GoodsListActivity;
import com.torbetra.android.utils.StringUtils;
import com.torbetra.android.utils.TimeUtils;

/**
 * 支付与提现item holder
 */
public class GoodsItemHolder {

    public static class PayAndWithdraw extends PayAndWithdrawHolder {

        public PayAndWithdraw(View itemView) {
            super(itemView);
        }

        public static PayAndWithdraw createInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_list_item_adapter, parent, false);
            return new PayAndWithdraw(view);
        }
    }

    static class PayAndWithdrawHolder extends RecyclerView.ViewHolder {
        private TextView pawTitleTV;
        private TextView pawStatusTV;
        private TextView pawCreateTimeTV;
        private TextView pawAmountTV;
        private TextView pawOrderStateTV;
        private TextView pawPaymentTV;
        private TextView pawOrderIdTV;
        private TextView pawMobileTV;
        private TextView pawDetailTV;
        private TextView pawAmountTitleTV;

        /**
         * paw_item_one to paw_item_four show the order state, the payment method, the order number
         * and the visitor's phone.
         */
        public PayAndWithdrawHolder(View itemView) {
            super(itemView);
            pawTitleTV = (TextView) itemView.findViewById(R.id.paw_item_title);
            pawStatusTV = (TextView) itemView.findViewById(R.id.paw_item_status);
            pawCreateTimeTV = (TextView) itemView.findViewById(R.id.paw_item_request_time);
            pawAmountTV = (TextView) itemView.findViewById(R.id.paw_item_sum);
            pawOrderStateTV = (TextView) itemView.findViewById(R.id.paw_item_one);
            pawPaymentTV = (TextView) itemView.findViewById(R.id.paw_item_two);
            pawOrderIdTV = (TextView) itemView.findViewById(R.id.paw_item_three);
            pawMobileTV = (TextView) itemView.findViewById(R.id.paw_item_four);
            pawDetailTV = (TextView) itemView.findViewById(R.id.paw_item_detail);
            pawAmountTitleTV = (TextView) itemView.findViewById(R.id.paw_item_sum_title);
        }

        public void bindModel() {

        }

        /**
         * position and info are captured by the click listener. context must be an Activity
         * because the listener calls startActivityForResult on it.
         */
        public void bindModel(final int position, final BillInfoClass info, final int type, final Activity context, String typeName) {
            // The state text is computed once and used both for the order-state label and for the
            // pending-confirmation check below.
            String state = StringUtils.getOrderType(info.states);
            pawCreateTimeTV.setText(TimeUtils.formatNormalDate(info.updateAt));
            // The amount is Constants.RENMINBI concatenated with totalAmount, with no formatting
            // applied to the number.
            pawAmountTV.setText(Constants.RENMINBI + info.totalAmount);
            pawOrderStateTV.setText("订单状态：" + state);
            // This overwrites the payment field on the model object itself, so the replaced value
            // stays on the object for later binds and for any other reader of it.
            if ("景区".equals(info.payment))
                info.payment = "支付宝";
            pawPaymentTV.setText("支付方式：" + info.payment);
            pawOrderIdTV.setText("订单编号：" + info.orderId);
            pawMobileTV.setText("游客电话：" + info.mobile);
            // Both branches set the status text and the button text, so a recycled row never keeps
            // the previous order's labels. Only the pending-confirmation state shows a status
            // badge and the confirm label.
            if (state.equals("待确认")){
                pawStatusTV.setText(state);
                pawDetailTV.setText("确认订单");
            }else {
                pawStatusTV.setText("");
                pawDetailTV.setText("查看详情");
            }

            // Each call sets a new listener that replaces the one from the previous bind, so a
            // click uses this bind's position, info and type.
            pawDetailTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("tag_type",""+type);
                    // The type values are GoodsListActivity's list constants; any other value
                    // makes the click do nothing.
                    switch (type){
                        case GoodsListActivity.SHOW_TICKET_LIST:
                            Intent intent = new Intent(context, ScenicDetailActivity.class);
                            intent.putExtra(Constants.ORDER_ID, info.orderId);
                            intent.putExtra(Constants.ORDER_ITEM_POSITION, position);
                            // The row position is sent as an extra next to the id, and every case
                            // uses request code 1.
                            context.startActivityForResult(intent, 1);
                            break;
                        case GoodsListActivity.SHOW_SPECIALTY_LIST:
                            Intent intent2 = new Intent(context, SpecialDetailActivity.class);
                            // Unlike the other three cases, the specialty case puts info.msgId
                            // under the ORDER_ID key.
                            intent2.putExtra(Constants.ORDER_ID, info.msgId);
                            intent2.putExtra(Constants.ORDER_ITEM_POSITION, position);
                            context.startActivityForResult(intent2, 1);
                            break;
                        case GoodsListActivity.SHOW_ACCOMMODATION_LIST:
                            Intent intent3 = new Intent(context, AccommodationDetailActivity.class);
                            intent3.putExtra(Constants.ORDER_ID, info.orderId);
                            intent3.putExtra(Constants.ORDER_ITEM_POSITION, position);
                            context.startActivityForResult(intent3, 1);
                            break;
                        case GoodsListActivity.SHOW_CATERING_LIST:
                            Intent intent4 = new Intent(context, CateringDetailActivity.class);
                            intent4.putExtra(Constants.ORDER_ID, info.orderId);
                            intent4.putExtra(Constants.ORDER_ITEM_POSITION, position);
                            context.startActivityForResult(intent4, 1);
                            break;
                    }

                }
            });
        }
    }
}
