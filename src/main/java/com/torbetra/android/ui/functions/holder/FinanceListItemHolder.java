/*
 * Shows one finance entry per RecyclerView row. FinanceListItem.createInstance inflates the row,
 * the constructor caches its four text views, and bindModel copies a FinanceListItemClass into
 * them. The base holder keeps the view references, so the subclass only adds the factory.
 */
package com.torbetra.android.ui.functions.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.models.function.FinanceListItemClass;
import com.torbetra.android.utils.TimeUtils;

/**
 * 财务收支列表
 */
public class FinanceListItemHolder {

    static class OrderListHolder extends RecyclerView.ViewHolder {

        private TextView financeType;
        private TextView financeDate;
        private TextView financeAmount;
        private TextView financeName;

        public OrderListHolder(View itemView) {
            super(itemView);

            financeType = (TextView) itemView.findViewById(R.id.finance_item_type);
            financeDate = (TextView) itemView.findViewById(R.id.finance_item_date);
            financeAmount = (TextView) itemView.findViewById(R.id.finance_item_amount);
            financeName = (TextView) itemView.findViewById(R.id.finance_item_name);
        }

        /**
         * Overwrites all four views on every bind, so a recycled row keeps nothing from its
         * previous entry. The time goes through the single-argument TimeUtils.formatNormalDate,
         * while the other fields are shown as they are; item must be non-null.
         */
        public void bindModel(FinanceListItemClass item) {

            financeType.setText(item.type);
            financeDate.setText(TimeUtils.formatNormalDate(item.time));
            financeAmount.setText(item.balance);
            financeName.setText(item.customerInfo);
        }
    }

    public static class FinanceListItem extends OrderListHolder {

        public FinanceListItem(View view) {
            super(view);
        }

        /**
         * attachToRoot is false: the parent only supplies layout params and the RecyclerView adds
         * the row itself.
         */
        public static FinanceListItem createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.finance_list_item_adapter, parent, false);
            return new FinanceListItem(view);
        }
    }
}
