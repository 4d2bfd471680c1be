/*
 * Holder for the single placeholder row that a RecyclerView adapter shows in place of empty
 * content. It is built from the dummy_view_holder layout.
 */
package com.torbetra.android.ui.support;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbetra.android.R;

/**
 * The row shown when a list is empty.
 */
public class DummyViewHolder extends RecyclerView.ViewHolder {
    public DummyViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Passing the parent with false gives the row the parent's layout params without attaching it.
     * RecyclerView attaches the row itself.
     */
    public static DummyViewHolder createInstance(ViewGroup parent) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.dummy_view_holder, parent, false);
        return new DummyViewHolder(view);
    }
}
