/*
 * Fills a RecyclerView with exactly three FunctionItem rows. Each row is bound with the Context
 * and its position (0, 1 or 2), so the holder receives the index it is drawn at.
 */
package com.torbetra.android.ui.functions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.functions.holder.FunctionItemHolder;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<User> blockList;

    public FunctionAdapter(Context context,List<User> list){
        inflater = LayoutInflater.from(context);
        this.context = context;
        blockList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FunctionItemHolder.FunctionItem.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check guards the cast; onCreateViewHolder returns only this holder kind.
        if(holder instanceof FunctionItemHolder.FunctionItem){
            FunctionItemHolder.FunctionItem functionItem = (FunctionItemHolder.FunctionItem) holder;
            functionItem.bindModel(context, position);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at three whatever list is stored through the constructor or setTypeList.
        return 3;
    }

    public void setTypeList(List<User> list){
        blockList = list;
    }
}
