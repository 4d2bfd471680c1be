/*
 * Supplies a RecyclerView with channel-distribution rows. Every row comes from the
 * ChannelDistribution holder, which is bound with nothing but its position. The row count is fixed
 * rather than taken from the stored list.
 */
package com.torbetra.android.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.ui.message.holder.ChannelDistributionItemHolder;

import java.util.List;

public class ChannelDistributionAdapter extends RecyclerView.Adapter {

    private List<String> channelList;

    private LayoutInflater inflater;
    private Context context;

    public ChannelDistributionAdapter(Context context, List<String> itemList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.channelList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ChannelDistributionItemHolder.ChannelDistribution.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only this holder type, so this check always holds for holders
        // it made.
        if (holder instanceof ChannelDistributionItemHolder.ChannelDistribution) {
            ((ChannelDistributionItemHolder.ChannelDistribution) holder).bindModel(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is constant, so replacing the list through setChannelList does not change how
        // many rows appear.
        return 30;
    }

    public void setChannelList(List<String> list){
        channelList = list;
    }
}
