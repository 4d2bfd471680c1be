/*
 * Supplies a RecyclerView with customer-message rows built by the CustomerMessage holder. Each row
 * is bound by its position alone, and the row count is fixed instead of read from the stored list.
 */
package com.torbetra.android.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.ui.message.holder.CustomerMessageItemHolder;

import java.util.List;

public class CustomerMessageAdapter extends RecyclerView.Adapter {

    private List<String> messageList;

    private LayoutInflater inflater;
    private Context context;

    public CustomerMessageAdapter(Context context, List<String> itemList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.messageList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CustomerMessageItemHolder.CustomerMessage.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder makes only CustomerMessage holders, so this guard always passes for
        // them.
        if (holder instanceof CustomerMessageItemHolder.CustomerMessage) {
            ((CustomerMessageItemHolder.CustomerMessage) holder).bindModel(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count is constant, so replacing the list through setMessageList leaves the number of
        // rows unchanged.
        return 30;
    }

    public void setMessageList(List<String> list){
        messageList = list;
    }
}
