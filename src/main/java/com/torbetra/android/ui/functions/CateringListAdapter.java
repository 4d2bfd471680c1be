/*
 * Fills a RecyclerView with a fixed 30 rows, each a CateringListItem made by its createInstance
 * factory and bound with only the Context, so every row is filled the same way whatever its
 * position.
 */
package com.torbetra.android.ui.functions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.functions.holder.CateringListItemHolder;

import java.util.List;

public class CateringListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<User> blockList;

    public CateringListAdapter(Context context,List<User> list){
        inflater = LayoutInflater.from(context);
        this.context = context;
        blockList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return CateringListItemHolder.CateringListItem.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The check guards the cast; onCreateViewHolder returns only this holder kind.
        if(holder instanceof CateringListItemHolder.CateringListItem){
            CateringListItemHolder.CateringListItem cateringListItem = (CateringListItemHolder.CateringListItem) holder;
            cateringListItem.bindModel(context);
        }

    }

    @Override
    public int getItemCount() {
        // The count is constant, so replacing the list through setTypeList does not change how
        // many rows appear.
        return 30;
    }

    public void setTypeList(List<User> list){
        blockList = list;
    }
}
