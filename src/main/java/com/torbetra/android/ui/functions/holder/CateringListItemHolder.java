/*
 * Binds rows of a catering list in a RecyclerView: CateringListItem.createInstance inflates the
 * row layout, the constructor looks up its views, and bindModel is then called per row to make a
 * tap open NewCateringActivity. Binding writes no order data into the row and takes no position,
 * so every row behaves the same.
 */
package com.torbetra.android.ui.functions.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.ui.functions.activity.NewCateringActivity;

/**
 * 餐饮列表加餐订单列表
 */
public class CateringListItemHolder {

    /**
     * Looks up the row's views once per inflated row rather than per bind, so a recycled row
     * reuses these references.
     */
    static class CateringListHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item;
        private TextView titleTV;
        private TextView priceTV;
        private TextView stateTV;

        public CateringListHolder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.catering_list_item_rl);
            titleTV = (TextView) itemView.findViewById(R.id.catering_list_item_title);
            priceTV = (TextView) itemView.findViewById(R.id.catering_list_item_price);
            stateTV = (TextView) itemView.findViewById(R.id.catering_list_item_state);
        }

        /**
         * Each bind replaces the previous listener rather than adding one. The intent has no
         * extras and no task flag, so context has to be one that can start an activity directly,
         * such as an Activity.
         */
        public void bindModel(final Context context) {

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NewCateringActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }


    public static class CateringListItem extends CateringListHolder {


        public CateringListItem(View view) {
            super(view);
        }

        /**
         * attachToRoot is false so the parent only supplies layout params; the RecyclerView
         * attaches the view itself when it shows the row.
         */
        public static CateringListItem createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.catering_list_item_adapter, parent, false);
            return new CateringListItem(view);
        }


    }
}
