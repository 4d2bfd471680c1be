/*
 * Binds rows of a catering-type list: createInstance inflates a row, the constructor looks up its
 * container and title views, and bindModel makes a tap on the container open CateringListActivity.
 * No type data reaches the row and bindModel sets no text, so every row opens the same screen.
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
import com.torbetra.android.ui.functions.activity.CateringListActivity;

/**
 * 餐饮列表类型
 */
public class CateringTypeListItemHolder {

    static class CateringTypeListHolder extends RecyclerView.ViewHolder {

        private RelativeLayout item;
        private TextView titleTV;

        public CateringTypeListHolder(View itemView) {
            super(itemView);
            item = (RelativeLayout) itemView.findViewById(R.id.catering_type_list_item_rl);
            titleTV = (TextView) itemView.findViewById(R.id.catering_type_list_item_title);
        }

        /**
         * setOnClickListener replaces any earlier listener, so rebinding a recycled row never
         * stacks handlers; the intent carries no extras.
         */
        public void bindModel(final Context context) {

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, CateringListActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }


    public static class CateringTypeItem extends CateringTypeListHolder {

        public CateringTypeItem(View view) {
            super(view);
        }

        /**
         * Inflates without attaching, leaving the parent to provide layout params and the
         * RecyclerView to add the view.
         */
        public static CateringTypeItem createInstance(ViewGroup parent) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.catering_type_list_item_adapter, parent, false);
            return new CateringTypeItem(view);
        }
    }
}
