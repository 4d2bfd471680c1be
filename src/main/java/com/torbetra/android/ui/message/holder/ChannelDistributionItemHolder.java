/*
 * Builds RecyclerView row holders for route-distribution entries. The public nested class only
 * adds a static factory that inflates the row layout and hands it to the package-private base
 * holder. That holder's constructor looks up the icon, name, location and state views once, so
 * binding code can reuse the references each time the row is recycled.
 */
package com.torbetra.android.ui.message.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.customer_view.SquareImageView;

/**
 * 路线分发item holder
 */
public class ChannelDistributionItemHolder {

    public static class ChannelDistribution extends ChannelDistributionHolder {

        public ChannelDistribution(View itemView) {
            super(itemView);
        }

        public static ChannelDistribution createInstance(ViewGroup parent) {
            // Inflating against the parent with attachToRoot false applies the row's layout params
            // from XML while leaving the attaching to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_distribution_item_adapter, parent, false);
            return new ChannelDistribution(view);
        }
    }

    static class ChannelDistributionHolder extends RecyclerView.ViewHolder {

        private SquareImageView cdIcon;
        private TextView cdNameTV;
        private TextView cdLocationTV;
        private TextView cdStateTV;

        public ChannelDistributionHolder(View view) {
            super(view);
            cdIcon = (SquareImageView) view.findViewById(R.id.channel_distribution_icon);
            cdNameTV = (TextView) view.findViewById(R.id.channel_distribution_title);
            cdLocationTV = (TextView) view.findViewById(R.id.channel_distribution_location);
            cdStateTV = (TextView) view.findViewById(R.id.channel_distribution_state);
        }

        public void bindModel(int position) {

        }
    }
}
