/*
 * Builds RecyclerView row holders for customer-service messages. The public nested class adds a
 * static factory that inflates the row layout without attaching it to the parent. The
 * package-private base holder caches the time, image, info and detail views found in that row, so
 * they are looked up once per holder rather than on every bind.
 */
package com.torbetra.android.ui.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetra.android.R;

/**
 * 客服消息item holder
 */
public class CustomerMessageItemHolder {

    public static class CustomerMessage extends CustomerMessageHolder{

        public CustomerMessage(View itemView) {
            super(itemView);
        }

        public static CustomerMessage createInstance(ViewGroup parent){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_message_item_adapter, parent,false);
            return new CustomerMessage(view);
        }
    }

    static class CustomerMessageHolder extends RecyclerView.ViewHolder {

        private TextView updateTimeTV;
        private ImageView updateImgIV;
        private TextView updateInfoTV;
        private TextView updateDetailTV;

        /**
         * Each id here must exist in the inflated layout; a missing id leaves its field null.
         */
        public CustomerMessageHolder(View itemView) {
            super(itemView);
            updateTimeTV = (TextView) itemView.findViewById(R.id.sn_update_time);
            updateImgIV = (ImageView) itemView.findViewById(R.id.sn_update_img);
            updateInfoTV = (TextView) itemView.findViewById(R.id.sn_update_info);
            updateDetailTV = (TextView) itemView.findViewById(R.id.sn_update_detail);
        }

        public void bindModel(int position) {

        }
    }
}
