/*
 * Holder for the loading row at the end of a paged RecyclerView list. It exposes the ProgressBar
 * from its layout so adapters can show or change it.
 */
package com.torbetra.android.ui.support;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.torbetra.android.R;

/**
 * The row shown while the next page loads.
 */
public class ProgressBarViewHolder extends RecyclerView.ViewHolder {
    /**
     * Public so an adapter can reach the bar directly in onBindViewHolder.
     */
    public ProgressBar progressBar;

    public ProgressBarViewHolder(View itemView) {
        super(itemView);
        // The lookup runs once per holder, not on every bind.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }

    /**
     * The view is inflated without being attached, which the RecyclerView requires because it adds
     * the row on its own.
     */
    public static ProgressBarViewHolder createInstance(ViewGroup parent) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.progress_bar_view_holder, parent, false);
        return new ProgressBarViewHolder(view);
    }
}
