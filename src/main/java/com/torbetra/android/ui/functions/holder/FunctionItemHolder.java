/*
 * Draws the home screen's function grid, where the adapter position alone decides each tile.
 * createInstance inflates a square-image tile, and bindModel sets the icon and label for positions
 * 0 to 2 and makes a tap on the icon open the verification capture, order list or finance list
 * screen. Because the label and the target screen both come from position, the adapter's ordering
 * is the mapping, and adding a tile means adding a case to both switches in bindModel.
 */
package com.torbetra.android.ui.functions.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.customer_view.SquareImageView;
import com.torbetra.android.ui.functions.activity.ContinuousCaptureActivity;
import com.torbetra.android.ui.functions.activity.FinanceListActivity;
import com.torbetra.android.ui.functions.activity.OrderListActivity;

/**
 * 首页每项功能ImageView
 */

public class FunctionItemHolder {

    static class FunctionHolder extends RecyclerView.ViewHolder {

        private SquareImageView titleIcon;
        private TextView titleTV;

        public FunctionHolder(View itemView) {
            super(itemView);

            titleIcon = (SquareImageView) itemView.findViewById(R.id.function_item_img);
            titleTV = (TextView) itemView.findViewById(R.id.function_item_tv);
        }

        private int position;

        public void bindModel(final Context context, final int position) {

            // Positions other than 0, 1 and 2 match no case below, so a recycled tile keeps the
            // icon and text it had before, and its tap starts nothing.
            this.position = position;
            // 初始化每个ImageView状态
            switch (position) {
                case 0:
                    titleIcon.setImageResource(R.mipmap.function_verification_img);
                    titleTV.setText("验证");
                    break;
                case 1:
                    titleIcon.setImageResource(R.mipmap.function_order_img);
                    titleTV.setText("订单");
                    break;
                case 2:
                    titleIcon.setImageResource(R.mipmap.function_finance_img);
                    titleTV.setText("财务");
                    break;
            }

            // ImageView 跳转监听
            titleIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches on the captured final position, the same value that picked the icon
                    // above, so label and screen stay paired; for example, position 1 shows the
                    // order icon and opens OrderListActivity.
                    switch (position) {
                        case 0: {  // 验证

                            // The verification tile opens ContinuousCaptureActivity without
                            // passing any extras.
                            Intent intent = new Intent(context, ContinuousCaptureActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case 1: {  // 订单

                            Intent intent = new Intent(context, OrderListActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                        case 2: { // 财务

                            Intent intent = new Intent(context, FinanceListActivity.class);
                            context.startActivity(intent);
                            break;
                        }
                    }

                }
            });
        }
    }

    public static class FunctionItem extends FunctionHolder {

        public FunctionItem(View view) {
            super(view);
        }

        /**
         * Inflates without attaching to parent; the RecyclerView attaches the tile when it lays it
         * out.
         */
        public static FunctionItem createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.function_tab_column_adapter, parent, false);
            return new FunctionItem(view);
        }
    }
}
